/*
 * Draws a vertical strip of 27 index entries, each in an equal-height cell, and maps the touch
 * position to an entry. While the strip is pressed, it gets a grey backdrop and the chosen entry
 * is drawn bold in an accent colour. The optional overlay TextView shows that entry, and the
 * listener hears each change. Release or cancel clears the choice and hides the overlay.
 */
package com.veltavo.qpg_app.widget.cddk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条："#" 与 A-Z，按住时在浮层里显示当前字母
 */
public class SideLetterBar extends View {

    // "#" 对应 PinyinUtils.getFirstLetter 给非字母开头的名字的分组
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Index of the pressed entry, or -1 when the bar is not touched.
     */
    private int mChoose = -1;
    private TextView mOverlay;
    private OnLetterChangedListener mListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        mOverlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 24 dp wide and 16 dp tall per entry, e.g. 27 × 32 = 864 px at density
        // 2. Padding is added, then the parent's spec limits the result.
        int w = resolveSize((int) (24 * mDensity) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (16 * mDensity * LETTERS.length) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mChoose >= 0) {
            canvas.drawColor(0x22000000); // 按住时整条加浅灰底
        }
        float cell = cellHeight();
        // Text is 70% of a cell but never above 13 dp, so a short bar shrinks its letters.
        mPaint.setTextSize(Math.min(cell * 0.7f, 13 * mDensity));
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? 0xFFFF6A3C : 0xFF8A8A8A);
            mPaint.setFakeBoldText(chosen);
            // Centres each glyph in its cell: for cell 32, ascent -22 and descent 6, entry 0 has
            // its baseline at 16 - (-22 + 6) / 2 = 24.
            float baseline = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], cx, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag, then falls through so
                    // the touched entry is chosen at once.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                // Before the first layout the height is zero and no entry can be found.
                if (cell <= 0) {
                    return true;
                }
                // With a 32 px cell, y = 100 gives index 3, entry C. Positions above or below the
                // bar are clamped to the first or last entry.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener and overlay are only updated when the entry changes, not on every
                // move.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                    if (mOverlay != null) {
                        mOverlay.setText(LETTERS[index]);
                        mOverlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                // Returning true for every action keeps the whole gesture on this view.
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
