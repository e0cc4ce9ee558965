/*
 * Draws a ring chart with a centered title and a legend to its right. Setters only store data;
 * startDraw() copies the map into label and value lists, turns them into sweep angles in
 * computeSweeps(), then requests layout and a redraw. onMeasure and onDraw work only from that
 * snapshot, so setter changes appear after the next startDraw().
 */
package com.veltavo.qpg_app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环形饼图：左边按比例画各段圆环，中间是标题，右边是图例（颜色 + 名称 + 百分比）
 */
public class PieChatView extends View {

    /**
     * Used in a cycle when no color list is given, or when it is shorter than the data.
     */
    private static final int[] DEFAULT_COLORS = {0xFFFF6A3C, 0xFF4A90E2, 0xFFFFC53D, 0xFF50C878, 0xFFB37FEB};

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;

    private String mCenterTitle = "";
    /**
     * Only a reference is stored; its contents are read at startDraw().
     */
    private Map<String, Integer> mDataMap;
    private List<Integer> mColors;
    private int mMinAngle;
    private int mRadius = 80; // dp，实际半径还会缩到放得下

    // startDraw 时的数据快照
    private final List<String> mLabels = new ArrayList<>();
    private final List<Integer> mValues = new ArrayList<>();
    /**
     * One angle per value in degrees, parallel to mLabels and mValues.
     */
    private float[] mSweeps = new float[0];

    public PieChatView(Context context) {
        this(context, null);
    }

    public PieChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Arcs are stroked, so each segment is a band rather than a filled wedge.
        mArcPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCenterTitle(String centerTitle) {
        mCenterTitle = centerTitle == null ? "" : centerTitle;
    }

    /** 名称 -> 整数百分比，按插入顺序画 */
    public void setDataMap(Map<String, Integer> dataMap) {
        mDataMap = dataMap;
    }

    /** 第 i 段用第 i 个颜色 */
    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** 非零的小份额至少占这么多度 */
    public void setMinAngle(int minAngle) {
        mMinAngle = Math.max(0, minAngle);
    }

    /** 外圈半径，单位 dp */
    public void setmRadius(int radius) {
        // Does not request layout itself; startDraw() does.
        mRadius = radius;
    }

    public void startDraw() {
        mLabels.clear();
        mValues.clear();
        if (mDataMap != null) {
            for (Map.Entry<String, Integer> e : mDataMap.entrySet()) {
                mLabels.add(e.getKey());
                // A null or negative value is stored as 0, so every sweep is at least 0.
                mValues.add(e.getValue() == null ? 0 : Math.max(0, e.getValue()));
            }
        }
        computeSweeps();
        requestLayout();
        invalidate();
    }

    /**
     * Each value gets its share of 360 degrees. Nonzero values below mMinAngle are raised to it,
     * and the others are scaled down to make room. For example, 90, 5 and 5 with a minimum of 30
     * give 324, 18 and 18. The two small ones become 30, and 324 is scaled by (360-60)/324 to 300,
     * so the total is still 360.
     */
    private void computeSweeps() {
        int n = mValues.size();
        mSweeps = new float[n];
        float total = 0;
        for (int v : mValues) {
            total += v;
        }
        // With a zero total every sweep stays 0, and onDraw then draws the empty ring.
        if (total <= 0) {
            return;
        }
        float raised = 0, rest = 0;
        for (int i = 0; i < n; i++) {
            mSweeps[i] = mValues.get(i) * 360f / total;
            if (mValues.get(i) > 0 && mSweeps[i] < mMinAngle) {
                // A negative value marks a raised entry, since real sweeps are never negative.
                // With a minimum of 0, nothing is ever marked.
                mSweeps[i] = -mMinAngle; // 先做标记
                raised += mMinAngle;
            } else {
                rest += mSweeps[i];
            }
        }
        // 被抬高的份额占用的角度从其它份额里按比例扣掉
        float scale = rest > 0 ? Math.max(0, 360f - raised) / rest : 0;
        for (int i = 0; i < n; i++) {
            mSweeps[i] = mSweeps[i] < 0 ? -mSweeps[i] : mSweeps[i] * scale;
        }
    }

    private int colorAt(int i) {
        // A missing or null entry falls back to DEFAULT_COLORS at i modulo its length.
        if (mColors != null && i < mColors.size() && mColors.get(i) != null) {
            return mColors.get(i);
        }
        return DEFAULT_COLORS[i % DEFAULT_COLORS.length];
    }

    private String legendText(int i) {
        // The value is printed as given, with a percent sign; it is not recomputed from the total.
        return mLabels.get(i) + "  " + mValues.get(i) + "%";
    }

    private float legendWidth() {
        mTextPaint.setTextSize(12 * mDensity);
        float w = 0;
        for (int i = 0; i < mLabels.size(); i++) {
            w = Math.max(w, mTextPaint.measureText(legendText(i)));
        }
        // Adds 14dp for the 8dp color dot and the gap before the text; an empty legend takes no
        // width.
        return mLabels.isEmpty() ? 0 : w + 14 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = mRadius * mDensity;
        // Wanted width is the ring diameter, a 16dp gap, the widest legend line and padding. At
        // density 2 with radius 80, the ring alone takes 320px.
        int w = (int) (2 * r + 16 * mDensity + legendWidth()) + getPaddingLeft() + getPaddingRight();
        // Wanted height is the larger of the diameter and 22dp per legend row.
        int h = (int) Math.max(2 * r, mLabels.size() * 22 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float legendW = legendWidth();
        float gap = 16 * mDensity;
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius shrinks to fit both the height and the width left after the legend and gap;
        // below 2px nothing is drawn.
        float r = Math.min(mRadius * mDensity, Math.min(contentH / 2f, (contentW - legendW - gap) / 2f));
        if (r <= 2) {
            return;
        }
        float cx = getPaddingLeft() + r;
        float cy = getPaddingTop() + contentH / 2f;
        float stroke = r * 0.35f;
        // The ring is stroked at the mid-radius, so its outer edge lies exactly on r and its width
        // is 35% of r.
        float ringR = r - stroke / 2f;
        mOval.set(cx - ringR, cy - ringR, cx + ringR, cy + ringR);
        mArcPaint.setStrokeWidth(stroke);

        // 圆环
        boolean empty = true;
        // Segments start at the top, at -90 degrees, and run clockwise in data order. Zero sweeps
        // are skipped without advancing the start.
        float start = -90;
        for (int i = 0; i < mSweeps.length; i++) {
            if (mSweeps[i] <= 0) {
                continue;
            }
            empty = false;
            mArcPaint.setColor(colorAt(i));
            canvas.drawArc(mOval, start, mSweeps[i], false, mArcPaint);
            start += mSweeps[i];
        }
        if (empty) {
            mArcPaint.setColor(0xFFE5E5E5);
            canvas.drawCircle(cx, cy, ringR, mArcPaint);
        }

        // 中间标题
        if (mCenterTitle.length() > 0) {
            mTextPaint.setColor(0xFF333333);
            // The title is at most 14dp and at most half the hole radius, so long rings with thin
            // holes get smaller text.
            mTextPaint.setTextSize(Math.min(14 * mDensity, (r - stroke) * 0.5f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the average of ascent and descent centers the text vertically on cy.
            canvas.drawText(mCenterTitle, cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }

        // 图例
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Rows are 22dp tall, or shorter when that many rows would not fit the content height.
        float rowH = Math.min(22 * mDensity, contentH / Math.max(1, mLabels.size()));
        float x0 = cx + r + gap;
        // The legend block is centered vertically on the ring's center line.
        float y0 = cy - rowH * mLabels.size() / 2f;
        for (int i = 0; i < mLabels.size(); i++) {
            float rowCy = y0 + rowH * i + rowH / 2f;
            mDotPaint.setColor(colorAt(i));
            canvas.drawCircle(x0 + 4 * mDensity, rowCy, 4 * mDensity, mDotPaint);
            mTextPaint.setColor(0xFF666666);
            canvas.drawText(legendText(i), x0 + 14 * mDensity, rowCy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
