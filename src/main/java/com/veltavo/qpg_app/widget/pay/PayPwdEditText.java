/*
 * Numeric password box drawn as a row of cells. A filter chain keeps only digits, up to the cell
 * count. The selection is pinned to the end, so digits are only added or removed at the tail.
 * onDraw paints the frame, the dividers and one dot or digit per character instead of the
 * EditText's own text. initStyle may restyle the box after construction and rebuilds the filters
 * so the limit follows the new count. Reaching the count hands the full string to the listener.
 */
package com.veltavo.qpg_app.widget.pay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 支付密码输入框：画出 pwdLength 个格子，输入的数字显示为圆点，输满后回调
 */
public class PayPwdEditText extends EditText {

    /**
     * Cell count and length limit; initStyle keeps it at least 1, since onDraw divides the width
     * by it.
     */
    private int mPwdLength = 6;
    private float mSplitLineWidth;
    private float mCornerRadius;
    private float mPwdTextSize;
    private boolean mShowPlain;
    private boolean mOwnFrame = true; // 没有背景图时自己画外框
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mSplitLineWidth = density;
        // Defaults until initStyle runs: 1 dp lines, 4 dp corners and 20 sp text; initStyle takes
        // the radius in raw px instead.
        mCornerRadius = 4 * density;
        mPwdTextSize = sp(20);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(0xFFCCCCCC);
        mPwdPaint.setColor(0xFF333333);
        mPwdPaint.setTextAlign(Paint.Align.CENTER);
        // The cells are drawn as the only frame; the cursor is hidden and long press is off, so no
        // selection menu appears over them.
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setLongClickable(false);
        applyFilters();
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** 只收数字，最多 mPwdLength 位 */
    private void applyFilters() {
        InputFilter digitsOnly = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c >= '0' && c <= '9') {
                        sb.append(c);
                    }
                }
                // Null keeps the input as typed when every char is a digit; otherwise only the
                // digits go in, so pasting "12a3" inserts "123".
                return sb.length() == end - start ? null : sb.toString();
            }
        };
        // Digits are filtered first, so the LengthFilter counts only digits; the new array
        // replaces the old one, which lets initStyle update the limit.
        setFilters(new InputFilter[]{digitsOnly, new InputFilter.LengthFilter(mPwdLength)});
    }

    /**
     * 初始化样式
     *
     * @param bgDrawableRes     整个输入框的背景（外框）；0 或找不到时自己画外框
     * @param pwdLength         密码位数
     * @param splitLineWidth    格子分隔线宽度，dp
     * @param cornerRadius      自己画外框时的圆角半径，px（约定的第 4 个参数）
     * @param splitLineColorRes 分隔线（和自画外框）颜色资源
     * @param pwdColorRes       圆点 / 数字颜色资源
     * @param pwdTextSize       明文数字字号 sp；圆点直径为它的一半
     * @param showPlain         true 显示数字明文，false 显示圆点（约定的第 8 个参数）
     */
    public void initStyle(int bgDrawableRes, int pwdLength, float splitLineWidth, int cornerRadius,
                          int splitLineColorRes, int pwdColorRes, int pwdTextSize, boolean showPlain) {
        mOwnFrame = true;
        if (bgDrawableRes != 0) {
            try {
                setBackgroundResource(bgDrawableRes);
                mOwnFrame = false;
            } catch (Resources.NotFoundException e) {
                setBackground(null);
            }
        }
        // A count of 0 or less still gives one cell; applyFilters must follow because the old
        // LengthFilter holds the previous count.
        mPwdLength = Math.max(1, pwdLength);
        applyFilters();
        // Converts dp to px with a floor of 1 px: 0.5 dp at density 1 would give 0.5 and becomes
        // 1.
        mSplitLineWidth = Math.max(1f, splitLineWidth * getResources().getDisplayMetrics().density);
        mCornerRadius = cornerRadius;
        mLinePaint.setColor(ContextCompat.getColor(getContext(), splitLineColorRes));
        mPwdPaint.setColor(ContextCompat.getColor(getContext(), pwdColorRes));
        mPwdTextSize = sp(pwdTextSize);
        mShowPlain = showPlain;
        // Existing text is kept even if longer than the new count; onDraw paints only the first
        // mPwdLength characters.
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mListener = listener;
    }

    /** 获取焦点并弹出数字键盘 */
    public void setFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Focus is requested first so that this view holds focus when the keyboard is asked for.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 收起键盘并清除焦点 */
    public void disableFocus() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        clearFocus();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires on every change that leaves exactly mPwdLength characters, so deleting the last
        // digit and typing another calls onFinish again.
        if (mListener != null && text != null && text.length() == mPwdLength) {
            mListener.onFinish(text.toString());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾，只能依次输入和删除
        CharSequence text = getText();
        // setSelection re-enters this method, which then finds the cursor at the end and stops.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自己的文字和光标，只画格子
        float half = mSplitLineWidth / 2f;
        // Inset by half the stroke so lines centred on the edge stay inside: a 3 px stroke in a
        // 300 px wide view spans 1.5 to 298.5.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mLinePaint.setStrokeWidth(mSplitLineWidth);
        if (mOwnFrame) {
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mLinePaint);
        }
        // Continuing the example with 6 cells: the width 297 gives 49.5 px cells and dividers at x
        // = 51, 100.5, 150, 199.5 and 249.
        float cell = mRect.width() / mPwdLength;
        for (int i = 1; i < mPwdLength; i++) {
            float x = mRect.left + cell * i;
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mLinePaint);
        }
        CharSequence text = getText();
        // Capped so that text left from a larger earlier count never draws past the last cell.
        int n = text == null ? 0 : Math.min(text.length(), mPwdLength);
        float cy = mRect.centerY();
        mPwdPaint.setTextSize(mPwdTextSize);
        Paint.FontMetrics fm = mPwdPaint.getFontMetrics();
        for (int i = 0; i < n; i++) {
            float cx = mRect.left + cell * (i + 0.5f);
            if (mShowPlain) {
                // ascent is negative, so moving the baseline by half of ascent plus descent
                // centres the glyph on cy.
                canvas.drawText(String.valueOf(text.charAt(i)), cx, cy - (fm.ascent + fm.descent) / 2f, mPwdPaint);
            } else {
                // A radius of a quarter of the text size makes the diameter half of it: 20 sp at
                // scale 3 is 60 px, giving a 15 px radius.
                canvas.drawCircle(cx, cy, mPwdTextSize / 4f, mPwdPaint);
            }
        }
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
