/* Stand-in for the refresh layout library (xiao.free.refreshlayoutlib), which no registry serves: only what the app calls. */
package xiao.free.refreshlayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;
import xiao.free.refreshlayoutlib.base.OnRefreshListener;

/**
 * Pull-to-refresh and pull-to-load-more around a scrolling target. Its children are found by id
 * name: swipe_refresh_header (optional), swipe_target, swipe_load_more_footer (optional), and
 * stacked header / target / footer. Pulling down at the top past a threshold shows the header and
 * calls onRefresh; pulling up at the bottom (load more enabled and setIsUpLoad(true)) shows the
 * footer and calls onLoadMore. setRefreshing(false) / setLoadingMore(false) hide them again.
 */
public class SwipeRefreshLayout extends ViewGroup {

    private static final int DRAG_NONE = 0, DRAG_REFRESH = 1, DRAG_LOAD_MORE = 2;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled = true;
    private boolean mIsUpLoad;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mDragMode = DRAG_NONE;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findChild("swipe_refresh_header");
        mTargetView = findChild("swipe_target");
        mFooterView = findChild("swipe_load_more_footer");
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** All styles behave the same here. */
    public void setSwipeStyle(int style) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        if (mFooterView != null) {
            mFooterView.setVisibility(loadingMore ? VISIBLE : GONE);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** 本地扩展: 只有列表最后一行可见时 (true) 才允许上拉加载 */
    public void setIsUpLoad(boolean isUpLoad) {
        mIsUpLoad = isUpLoad;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int rest = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (View edge : new View[]{mHeaderView, mFooterView}) {
            if (edge != null && edge.getVisibility() != GONE) {
                edge.measure(innerWidth, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(rest, MeasureSpec.AT_MOST),
                        0, edge.getLayoutParams().height));
                rest = Math.max(0, rest - edge.getMeasuredHeight());
            }
        }
        if (mTargetView != null) {
            mTargetView.measure(innerWidth, MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (View child : new View[]{mHeaderView, mTargetView, mFooterView}) {
            if (child != null && child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }

    private boolean canLoadMore() {
        return mLoadMoreEnabled && mIsUpLoad && mOnLoadMoreListener != null;
    }

    /** Which pull a vertical move of dy starts, if any. */
    private int dragModeFor(float dy) {
        if (mTargetView == null || mRefreshing || mLoadingMore) {
            return DRAG_NONE;
        }
        if (dy > mTouchSlop && mOnRefreshListener != null && !mTargetView.canScrollVertically(-1)) {
            return DRAG_REFRESH;
        }
        if (dy < -mTouchSlop && canLoadMore() && !mTargetView.canScrollVertically(1)) {
            return DRAG_LOAD_MORE;
        }
        return DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    mDragMode = dragModeFor(ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = DRAG_NONE;
                break;
        }
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    mDragMode = dragModeFor(dy);
                }
                // 跟手位移 (阻尼一半)
                if (mDragMode == DRAG_REFRESH) {
                    mTargetView.setTranslationY(Math.max(0, dy) / 2);
                } else if (mDragMode == DRAG_LOAD_MORE) {
                    mTargetView.setTranslationY(Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int mode = mDragMode;
                release();
                if (mode == DRAG_REFRESH && dy >= mTriggerDistance) {
                    setRefreshing(true);
                    mOnRefreshListener.onRefresh();
                } else if (mode == DRAG_LOAD_MORE && -dy >= mTriggerDistance && canLoadMore()) {
                    setLoadingMore(true);
                    mOnLoadMoreListener.onLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        mDragMode = DRAG_NONE;
        if (mTargetView != null) {
            mTargetView.setTranslationY(0);
        }
    }
}
