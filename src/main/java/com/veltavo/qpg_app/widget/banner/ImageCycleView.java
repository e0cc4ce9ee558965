/*
 * Shows a row of images in a ViewPager with a semi-transparent bottom bar that holds the current
 * title and one dot per image, and advances the page every three seconds on the main thread.
 * setImageResources replaces the data, rebuilds the dots and installs a new adapter whose pages
 * ask the listener to load each image and report clicks. Page changes, from swipes or the timer,
 * update the title and dot colours through showIndicator. Auto-cycling starts with
 * startImageCycle. The repeating task is removed on touch down and on detach, and re-posted on
 * touch up, cancel and reattach while mCycling is set.
 */
package com.veltavo.qpg_app.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager 放图片，底部一条标题和圆点指示器，每隔几秒自动翻页
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;

    public enum CYCLE_T {
        CYCLE_VIEW_NORMAL, CYCLE_VIEW_ZOOM_IN, CYCLE_VIEW_THREE_SCALE
    }

    private final float mDensity;
    private final ViewPager mPager;
    private final LinearLayout mBottom;
    private final TextView mTitle;
    private final LinearLayout mDots;
    /**
     * Bound to the main looper, so the cycle task and the page changes it makes run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ArrayList<String> mTitles = new ArrayList<>();
    private ArrayList<String> mUrls = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * Set by startImageCycle; decides whether touch release and reattach restart the timer.
     */
    private boolean mCycling;

    /**
     * Reposts itself every CYCLE_DELAY ms. With 4 images and page 3 showing it moves to (3 + 1) %
     * 4 = 0; with one image or none it only reschedules.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mUrls.size();
            if (count > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;

        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId()); // ViewPager 保存状态需要 id
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBottom = new LinearLayout(context);
        mBottom.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(0x66000000);
        int pad = dp(8);
        mBottom.setPadding(pad, dp(4), pad, dp(4));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(13);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take the room left beside the dots and be cut
        // with an ellipsis.
        mBottom.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.addView(mDots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, which becomes 17 px.
        return (int) (v * mDensity + 0.5f);
    }

    public void setCycle_T(CYCLE_T type) {
        // Clipping, padding and margin are reset first, so switching from the three-page mode to
        // another mode drops its settings.
        setClipChildren(true);
        mPager.setClipChildren(true);
        mPager.setClipToPadding(true);
        mPager.setPadding(0, 0, 0, 0);
        mPager.setPageMargin(0);
        if (type == CYCLE_T.CYCLE_VIEW_ZOOM_IN) {
            mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        } else if (type == CYCLE_T.CYCLE_VIEW_THREE_SCALE) {
            // 当前页两边露出左右两页的一部分，并带缩放
            setClipChildren(false);
            mPager.setClipChildren(false);
            mPager.setClipToPadding(false);
            // With clipToPadding off, the 36 dp side padding shows parts of the neighbouring
            // pages, separated by an 8 dp margin.
            mPager.setPadding(dp(36), 0, dp(36), 0);
            mPager.setPageMargin(dp(8));
            mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        } else {
            // The normal mode uses no transformer.
            mPager.setPageTransformer(false, null);
        }
    }

    /**
     * 设置标题、图片地址和监听；图片由 listener.displayImage 加载
     */
    public void setImageResources(ArrayList<String> titles, ArrayList<String> urls, ImageCycleViewListener listener) {
        // Null lists become empty ones, so getCount and showIndicator can index them without null
        // checks; titles may be fewer than urls.
        mTitles = titles == null ? new ArrayList<String>() : titles;
        mUrls = urls == null ? new ArrayList<String>() : urls;
        mListener = listener;

        mDots.removeAllViews();
        // One 6 dp dot per image with 4 dp before it; colours are set in showIndicator.
        for (int i = 0; i < mUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            mDots.addView(dot, lp);
        }
        // A new adapter each time makes the pager drop pages built from the old lists.
        mPager.setAdapter(new CycleAdapter());
        mPager.setCurrentItem(0, false);
        // The first title and dot are set directly instead of waiting for a page-change callback.
        showIndicator(0);
    }

    /** true 时隐藏底部标题和底色，圆点保留 */
    public void hideBottom(boolean hide) {
        mTitle.setVisibility(hide ? GONE : VISIBLE);
        mBottom.setBackgroundColor(hide ? Color.TRANSPARENT : 0x66000000);
    }

    /** 开始自动轮播；离开窗口时暂停，回来后继续 */
    public void startImageCycle() {
        mCycling = true;
        // Removing before posting keeps a single pending task when this is called repeatedly.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each dot gets a new oval drawable: the selected one is opaque white and the others
            // are half-transparent white.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.getChildAt(i).setBackground(d);
        }
        // Positions without a title, or with a null title, show an empty string.
        String title = position < mTitles.size() ? mTitles.get(position) : "";
        mTitle.setText(title == null ? "" : title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mCycleTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mCycling) {
            mHandler.removeCallbacks(mCycleTask);
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCycling) {
            mHandler.removeCallbacks(mCycleTask);
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task keeps it from running while the view is not attached.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new ImageView; the position captured for the click is the adapter
            // position.
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                mListener.displayImage(mUrls.get(position), iv);
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
