/*
 * Draws a filled rounded rectangle with a drop shadow. The rectangle is shrunk inside the
 * drawable's bounds so the blur and the downward offset fit within the bounds.
 */
package com.veltavo.qpg_app.utils.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 带阴影的圆角矩形背景；阴影需要视图使用软件层绘制
 */
public class ShadowViewDrawable extends Drawable {

    private final ShadowProperty shadowProperty;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rx;
    private final float ry;
    private final RectF drawRect = new RectF();

    public ShadowViewDrawable(ShadowProperty shadowProperty, int color, float rx, float ry) {
        this.shadowProperty = shadowProperty;
        this.rx = rx;
        this.ry = ry;
        paint.setColor(color);
        // The shadow is fixed at construction: it is blurred by the radius and shifted only
        // vertically by dy.
        paint.setShadowLayer(shadowProperty.getShadowRadius(), 0, shadowProperty.getShadowDy(),
                shadowProperty.getShadowColor());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int inset = shadowProperty.getShadowRadius();
        // The rectangle is inset by the radius on every side, and by dy more at the bottom. For
        // example, bounds 0,0,200,100 with radius 10 and dy 4 give 10,10,190,86, and the shadow
        // then reaches 86+10+4 = 100.
        drawRect.set(bounds.left + inset, bounds.top + inset,
                bounds.right - inset, bounds.bottom - inset - shadowProperty.getShadowDy());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The area around the rectangle stays transparent, so the drawable always reports itself
        // as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
