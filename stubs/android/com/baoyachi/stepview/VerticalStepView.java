/* Stand-in for the step view library (com.baoyachi.stepview), which no registry serves: only what the app calls. */
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of steps: an icon per step joined by a vertical line, the label to its right. Steps
 * before the complecting position use the complete icon, the step at it the attention icon, later
 * ones the default icon; steps up to it use the completed text and line colours. With
 * reverseDraw(true) the last step is drawn at the top.
 */
public class VerticalStepView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private List<String> mTexts = new ArrayList<>();
    private int mComplectingPosition;
    private boolean mReverse;
    private int mCompletedTextColor = 0xFF333333;
    private int mUnCompletedTextColor = 0xFF999999;
    private int mCompletedLineColor = 0xFF333333;
    private int mUnCompletedLineColor = 0xFFEEEEEE;
    private Drawable mCompleteIcon, mDefaultIcon, mAttentionIcon;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setTextSize(14);
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        mTexts = texts == null ? new ArrayList<String>() : texts;
        requestLayout();
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        mComplectingPosition = position;
        invalidate();
        return this;
    }

    /** true: 最后一步画在最上面 */
    public VerticalStepView reverseDraw(boolean reverse) {
        mReverse = reverse;
        invalidate();
        return this;
    }

    /** Text size in sp. */
    public VerticalStepView setTextSize(int textSize) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
        return this;
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        mCompletedTextColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        mUnCompletedTextColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        mCompletedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        mUnCompletedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mCompleteIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mDefaultIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mAttentionIcon = icon;
        invalidate();
        return this;
    }

    private float iconSize() {
        return 22 * mDensity;
    }

    private float rowHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.max(iconSize(), fm.descent - fm.ascent) + 24 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + rowHeight() * mTexts.size() + getPaddingBottom());
        setMeasuredDimension(resolveSize((int) (300 * mDensity), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Centre y of step i, taking reverseDraw into account. */
    private float centerY(int i) {
        int row = mReverse ? mTexts.size() - 1 - i : i;
        return getPaddingTop() + rowHeight() * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mTexts.size();
        if (n == 0) {
            return;
        }
        float r = iconSize() / 2;
        float cx = getPaddingLeft() + 16 * mDensity + r;
        // 连线: 通向已到达步骤的线用完成色
        mPaint.setStrokeWidth(2 * mDensity);
        for (int i = 0; i < n - 1; i++) {
            float y1 = centerY(i), y2 = centerY(i + 1);
            float dir = Math.signum(y2 - y1);
            mPaint.setColor(i + 1 <= mComplectingPosition ? mCompletedLineColor : mUnCompletedLineColor);
            canvas.drawLine(cx, y1 + dir * r, cx, y2 - dir * r, mPaint);
        }
        // 图标和文字
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textX = cx + r + 12 * mDensity;
        for (int i = 0; i < n; i++) {
            float cy = centerY(i);
            Drawable icon = i < mComplectingPosition ? mCompleteIcon
                    : i == mComplectingPosition ? mAttentionIcon : mDefaultIcon;
            if (icon != null) {
                icon.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                icon.draw(canvas);
            } else {
                // With no icon set, this stub draws a filled circle in the line colour; the
                // library gives every step state a default icon from its own resources, so it
                // needs none set.
                mPaint.setColor(i <= mComplectingPosition ? mCompletedLineColor : mUnCompletedLineColor);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
            String text = mTexts.get(i);
            if (text != null) {
                mPaint.setColor(i <= mComplectingPosition ? mCompletedTextColor : mUnCompletedTextColor);
                canvas.drawText(text, textX, cy - (fm.ascent + fm.descent) / 2, mPaint);
            }
        }
    }
}
