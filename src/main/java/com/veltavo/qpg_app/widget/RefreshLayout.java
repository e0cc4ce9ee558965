/*
 * Wraps a SwipeRefreshLayout so that, besides pull-to-refresh, an upward drag while the last list
 * row is visible fires OnLoadListener.onLoad at most once per gesture. dispatchTouchEvent sees
 * every touch before the refresh layout handles it. canLoad decides whether a load may start,
 * using the listener, the loading and refreshing flags and the list's scroll position. The
 * ListView is found by searching the child views and is cached on first success. setLoading adds
 * or removes a shared footer view, and loads stay blocked until it is set back to false.
 */
package com.veltavo.qpg_app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多：列表到底后手指上滑即回调 onLoad，加载时列表底部显示“加载中...”
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * Smallest upward finger travel, in pixels, that counts as a pull to load.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mFooter;
    /**
     * Tracks whether mFooter is attached, so setLoading never adds it twice or removes it when it
     * is absent.
     */
    private boolean mFooterAdded;
    private boolean mLoading;
    private float mDownY;
    private boolean mLoadTriggered; // 本次手势已经回调过 onLoad

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * true 时在列表底部加一次“加载中...”，false 时移除；不会回调 onLoad
     */
    public void setLoading(boolean loading) {
        // Stored before the ListView lookup, so the loading state is kept even if the footer
        // cannot be shown yet.
        mLoading = loading;
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        if (loading && !mFooterAdded) {
            listView.addFooterView(getFooter(), null, false);
            mFooterAdded = true;
        } else if (!loading && mFooterAdded) {
            listView.removeFooterView(mFooter);
            mFooterAdded = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Reset on each new touch, so every gesture can fire at most one load.
                mLoadTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward travel is down Y minus current Y: with a slop of 24 px, a finger going
                // from 800 to 770 moves 30 px and passes. canLoad also guarantees mOnLoadListener
                // is non-null before it is called.
                if (!mLoadTriggered && mDownY - ev.getY() > mTouchSlop && canLoad()) {
                    mLoadTriggered = true;
                    mOnLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so refresh and list scrolling keep working while loads
        // are triggered.
        return super.dispatchTouchEvent(ev);
    }

    /** 有数据行、最后一项可见、且没在刷新或加载时才能加载更多 */
    private boolean canLoad() {
        ListView listView = getListView();
        if (mOnLoadListener == null || mLoading || isRefreshing() || listView == null
                || listView.getAdapter() == null) {
            return false;
        }
        int count = listView.getCount();
        // Counts only data rows: with 12 items, one header and the loading footer, 10 rows remain.
        // The list must then show position 11 to count as scrolled to the end.
        int dataRows = count - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        return dataRows > 0 && listView.getLastVisiblePosition() == count - 1;
    }

    private ListView getListView() {
        if (mListView == null) {
            // The cache is only filled on success, so a search that finds nothing is repeated on
            // later calls.
            mListView = findListView(this);
        }
        return mListView;
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants in child order.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View getFooter() {
        if (mFooter == null) {
            Context context = getContext();
            // 12 dp of padding in pixels, e.g. 36 px at density 3.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            footer.addView(progress);
            TextView text = new TextView(context);
            text.setText("加载中...");
            text.setTextColor(0xFF999999);
            text.setTextSize(14);
            text.setPadding(pad / 2, 0, 0, 0);
            footer.addView(text);
            mFooter = footer;
        }
        return mFooter;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
