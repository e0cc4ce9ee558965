/*
 * Crops an ImageView's normal rendering to a circle. The image is drawn into an offscreen layer,
 * and a DST_IN circle then keeps only the pixels inside the padded content area's inscribed
 * circle.
 */
package com.veltavo.qpg_app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 ImageView 的方式画好后裁成圆形
 */
public class CircleImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With DST_IN, only the mask's alpha matters: pixels under the opaque circle are kept and
        // everything else is cleared.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // 布局没指定 scaleType 时用 CENTER_CROP，头像填满圆
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn here; the view background is drawn separately by
        // View before onDraw.
        if (getDrawable() == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        int left = getPaddingLeft(), top = getPaddingTop();
        // For example, a 100x100 view with 10px padding gives an 80x80 area, a center of 50,50 and
        // a radius of 40.
        float cw = w - left - getPaddingRight(), ch = h - top - getPaddingBottom();
        // The offscreen layer confines the mask to this image, so the circle does not clear
        // content already on the canvas.
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // DST_IN：只保留圆内部分
        canvas.drawCircle(left + cw / 2f, top + ch / 2f, Math.min(cw, ch) / 2f, mMaskPaint);
        canvas.restoreToCount(save);
    }
}
