/* Stand-in for the XTabLayout tab strip (com.androidkun.xtablayout), which no registry serves: only what the app calls. */
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs, one per page of a ViewPager. The selected tab has the theme colour and an
 * underline; tapping a tab selects its page, and swiping the pager moves the selection.
 */
public class XTabLayout extends HorizontalScrollView {
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private static final int NORMAL_COLOR = 0xFF666666;

    private final TabStrip mStrip;
    private final int mSelectedColor;
    private int mTabGravity = GRAVITY_FILL;
    private int mSelected = -1;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // 选中色取 app 的 base_theme_color，没有就用蓝色
        int colorId = context.getResources().getIdentifier("base_theme_color", "color", context.getPackageName());
        // The selected colour comes from a base_theme_color resource, or a fixed blue if there is
        // none, and no styled XML attributes are read. The library reads its own tab attributes,
        // such as the selected text and indicator colours, from the layout.
        mSelectedColor = colorId != 0 ? context.getResources().getColor(colorId) : 0xFF3385FF;
        mStrip = new TabStrip(context);
        mStrip.setMinimumHeight(dp(44));
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyGravity();
    }

    public void setTabGravity(int gravity) {
        mTabGravity = gravity;
        applyGravity();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateTabs();
    }

    private void populateTabs() {
        mStrip.removeAllViews();
        mSelected = -1;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = mAdapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(NORMAL_COLOR);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                    selectTab(position);
                }
            });
            mStrip.addView(tab);
        }
        applyGravity();
        if (count > 0) {
            selectTab(mViewPager == null ? 0 : Math.min(mViewPager.getCurrentItem(), count - 1));
        }
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mStrip.getChildCount() || position == mSelected) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            ((TextView) mStrip.getChildAt(i)).setTextColor(i == position ? mSelectedColor : NORMAL_COLOR);
        }
        mStrip.invalidate();
        final View tab = mStrip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                // 让选中的标签可见
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    /** GRAVITY_CENTER: tabs wrap their text and sit centred; GRAVITY_FILL: tabs share the width. */
    private void applyGravity() {
        boolean center = mTabGravity == GRAVITY_CENTER;
        mStrip.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setLayoutParams(center
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row of tabs; draws the underline under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (mSelected < 0 || mSelected >= getChildCount()) {
                return;
            }
            View tab = getChildAt(mSelected);
            mPaint.setColor(mSelectedColor);
            canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), mPaint);
        }
    }
}
