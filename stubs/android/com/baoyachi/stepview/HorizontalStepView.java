/* Stand-in for the step view library (com.baoyachi.stepview), which no registry serves: only what the app calls. */
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of steps: an icon per step (by its state: 1 done = complete icon, 0 current = attention
 * icon, -1 undone = default icon), lines between them and the label under each. The first
 * indexComplete steps are "reached": their labels use the completed text colour and the lines
 * joining them the completed line colour; the rest use the uncompleted colours.
 */
public class HorizontalStepView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private List<StepBean> mSteps = new ArrayList<>();
    private int mIndexComplete;
    private int mCompletedTextColor = 0xFF333333;
    private int mUnCompletedTextColor = 0xFF999999;
    private int mCompletedLineColor = 0xFF333333;
    private int mUnCompletedLineColor = 0xFFEEEEEE;
    private Drawable mCompleteIcon, mDefaultIcon, mAttentionIcon;

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> steps) {
        mSteps = steps == null ? new ArrayList<StepBean>() : steps;
        invalidate();
        return this;
    }

    /** 本地扩展: 前 index 个步骤算已到达 (文字和连线用完成色) */
    public void setIndexComplete(int index) {
        mIndexComplete = index;
        invalidate();
    }

    /** Text size in sp. */
    public HorizontalStepView setTextSize(int textSize) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        mCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        mUnCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        mCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        mUnCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mCompleteIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mDefaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mAttentionIcon = icon;
        invalidate();
        return this;
    }

    private float iconSize() {
        return 18 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int height = (int) (getPaddingTop() + iconSize() + 6 * mDensity + (fm.descent - fm.ascent) + getPaddingBottom());
        setMeasuredDimension(resolveSize((int) (300 * mDensity), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mSteps.size();
        if (n == 0) {
            return;
        }
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
        float r = iconSize() / 2;
        float cy = getPaddingTop() + r;
        // 连线
        mPaint.setStrokeWidth(2 * mDensity);
        for (int i = 0; i < n - 1; i++) {
            float x = getPaddingLeft() + cell * (i + 0.5f);
            mPaint.setColor(i + 1 < mIndexComplete ? mCompletedLineColor : mUnCompletedLineColor);
            canvas.drawLine(x + r, cy, x + cell - r, cy, mPaint);
        }
        // 图标和文字
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = cy + r + 6 * mDensity - fm.ascent;
        for (int i = 0; i < n; i++) {
            StepBean step = mSteps.get(i);
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            boolean reached = i < mIndexComplete;
            // 状态 1 已完成, 0 当前, -1 未完成
            Drawable icon = step.getState() == 1 ? mCompleteIcon
                    : step.getState() == 0 ? mAttentionIcon : mDefaultIcon;
            if (icon != null) {
                icon.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                icon.draw(canvas);
            } else {
                // When no icon is set, this draws a plain circle in a line colour. The library
                // falls back to its own built-in step drawables instead.
                mPaint.setColor(step.getState() >= 0 ? mCompletedLineColor : mUnCompletedLineColor);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
            if (step.getName() != null) {
                mPaint.setColor(reached ? mCompletedTextColor : mUnCompletedTextColor);
                canvas.drawText(step.getName(), cx, baseline, mPaint);
            }
        }
    }
}
