/*
 * Scales ViewPager pages vertically by their offset from the centre, so the selected page is full
 * height and its neighbours shrink toward 85%. Pivots are reset to the page centre on every call,
 * and for pages on the right the horizontal pivot then slides toward the left edge. Pages more
 * than one page away keep whatever transform they last received.
 */
package com.veltavo.qpg_app.widget.banner;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 缩放动画类
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    public static final float DEFAULT_CENTER = 0.5f;
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private float mMinScale = DEFAULT_MIN_SCALE;

    /**
     * 创建动画
     *
     * @param view
     * @param position ViewPager中child的位置，选中的中间为0，其之右为0到1，其之左为0到-1
     */
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        view.setPivotY(pageHeight / 2);
        view.setPivotX(pageWidth / 2);

        // 只处理 [-1,1] 范围内的页面
        if (position >= -1 && position <= 1) {
            // At -0.5 the scale is 0.85 + 0.5 × 0.15 = 0.925, and at -1 it is 0.85.
            if (position < 0) { // [-1,0) 代表向左滑动
                //越接近0，纵向缩放越接近原大小
                float scaleFactor = mMinScale + (1 + position) * (1 - mMinScale);
                view.setScaleY(scaleFactor);

            } else {// [0,1] 代表向右滑动
                //同上
                float scaleFactor = mMinScale + (1 - position) * (1 - mMinScale);
                view.setScaleY(scaleFactor);

                //向右时，中心轴随位置从中间移向左边
                view.setPivotX(pageWidth * (1 - position) * DEFAULT_CENTER);

            }
        }

    }

}
