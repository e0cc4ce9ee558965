/*
 * Keeps the text on one line by shrinking the font before each measure. onMeasure finds the
 * largest size at which the whole text fits the offered width, no larger than the last explicitly
 * set size and no smaller than 8 sp. The mFitting flag lets the fitted size go through setTextSize
 * without being taken as the new maximum. Every text change requests a new layout, so the size is
 * recomputed.
 */
package com.veltavo.qpg_app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字：宽度不够时缩小字号，让整行文字都显示出来
 */
public class SingleLineZoomTextView extends TextView {

    private final Paint mMeasurePaint = new Paint();
    private float mMaxTextSize; // 布局或 setTextSize 给的字号，最大不超过它
    private boolean mFitting;
    /**
     * Lower bound for shrinking; text still wider than the space at this size is left at this
     * size.
     */
    private final float mMinTextSize;

    public SingleLineZoomTextView(Context context) {
        this(context, null);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                context.getResources().getDisplayMetrics());
        setSingleLine(true);
        setEllipsize(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no limit to fit into, so the current size is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // 按允许的最大宽度算字号，不按结果宽度算，避免来回缩放
            float avail = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            float size = fitSize(avail);
            if (size != getTextSize()) {
                mFitting = true;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                mFitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mFitting) {
            mMaxTextSize = getTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 固定宽度时 setText 不一定重新测量，这里强制重算字号
        requestLayout();
    }

    private float fitSize(float avail) {
        CharSequence text = getText();
        if (avail <= 0 || text == null || text.length() == 0) {
            return mMaxTextSize;
        }
        String s = text.toString();
        // The view's paint settings are copied into a separate paint, so measuring matches the
        // drawn typeface without changing the paint used for drawing.
        mMeasurePaint.set(getPaint());
        float size = mMaxTextSize;
        mMeasurePaint.setTextSize(size);
        // 按比例缩，再逐步微调到放得下
        float width = mMeasurePaint.measureText(s);
        if (width > avail) {
            // Example: at 42 px the text measures 300 px against 210 px available, so the first
            // guess is 42 × 210 / 300 = 29.4 px. The loop then steps down by 0.5 px until the text
            // fits or the minimum is reached.
            size = Math.max(mMinTextSize, size * avail / width);
            mMeasurePaint.setTextSize(size);
            while (size > mMinTextSize && mMeasurePaint.measureText(s) > avail) {
                size = Math.max(mMinTextSize, size - 0.5f);
                mMeasurePaint.setTextSize(size);
            }
        }
        return size;
    }
}
