/*
 * Draws an ImageView's content into an offscreen layer, then masks that layer with a 6 dp rounded
 * rectangle. Only the area inside the padding, with rounded corners, stays visible.
 */
package com.veltavo.qpg_app.widget.RoundedImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片按 ImageView 的方式画好后裁成 6dp 圆角
 */
public class RoundedImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
        // DST_IN keeps layer pixels only where the mask paint is drawn, weighted by the mask's
        // alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // The offscreen layer makes the mask act on the image alone, not on what was already drawn
        // below this view.
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // DST_IN：只保留圆角矩形内部分
        mRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);
        canvas.restoreToCount(save);
    }
}
