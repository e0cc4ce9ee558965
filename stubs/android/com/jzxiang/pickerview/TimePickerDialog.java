/* Stand-in for the jzxiang TimePickerDialog (com.jzxiang.pickerview), which no registry serves: only what the app calls. */
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Year / month / day picker dialog bounded by min and max millis. 确定 hands the picked date's
 * millis to the callback and closes; 取消 just closes.
 */
public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener mCallBack;
    private String mCancelString = "取消";
    private String mSureString = "确定";
    private String mTitleString = "";
    private boolean mCyclic = true;
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private long mCurrentMillseconds;
    private int mThemeColor = 0xFF3385FF;
    /**
     * mType is stored but never read: this stub always shows year, month and day wheels, while the
     * jzxiang picker shows the fields that the Type names.
     */
    private Type mType = Type.YEAR_MONTH_DAY;
    private int mNormalColor = 0xFF999999;
    private int mSelectorColor = 0xFF333333;
    private int mTextSize = 16;

    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMin.setTimeInMillis(mMinMillseconds);
        mMax.setTimeInMillis(mMaxMillseconds);
        if (mMax.before(mMin)) {
            mMax.setTimeInMillis(mMinMillseconds);
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶栏：取消 | 标题 | 确定
        boolean darkTheme = Color.red(mThemeColor) * 0.3 + Color.green(mThemeColor) * 0.59 + Color.blue(mThemeColor) * 0.11 < 160;
        int barTextColor = darkTheme ? Color.WHITE : 0xFF333333;
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(mThemeColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(mCancelString, barTextColor);
        TextView title = barText(mTitleString, barTextColor);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(mSureString, barTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout wheels = new LinearLayout(getActivity());
        mYear = wheel("年");
        mMonth = wheel("月");
        mDay = wheel("日");
        wheels.addView(mYear, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(mMonth, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(mDay, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 起始值：当前时间，夹在最小、最大之间
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Math.max(mMin.getTimeInMillis(), Math.min(mMax.getTimeInMillis(), mCurrentMillseconds)));
        setRange(mYear, mMin.get(Calendar.YEAR), mMax.get(Calendar.YEAR), start.get(Calendar.YEAR));
        updateMonths(start.get(Calendar.MONTH) + 1);
        updateDays(start.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mYear) {
                    updateMonths(mMonth.getValue());
                }
                updateDays(mDay.getValue());
            }
        };
        mYear.setOnValueChangedListener(listener);
        mMonth.setOnValueChangedListener(listener);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次打开时从这次选的日期开始
                mCurrentMillseconds = getPickedMillseconds();
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, mCurrentMillseconds);
                }
                dismiss();
            }
        });
        return root;
    }

    /** The picked day, keeping the time of day of the start value. */
    private long getPickedMillseconds() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mCurrentMillseconds);
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        return c.getTimeInMillis();
    }

    /** Month range for the chosen year, cut at the min/max month in the boundary years. */
    private void updateMonths(int wanted) {
        int year = mYear.getValue();
        int from = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) + 1 : 1;
        int to = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) + 1 : 12;
        setRange(mMonth, from, to, wanted);
    }

    /** Day range for the chosen year and month, cut at the min/max day in the boundary months. */
    private void updateDays(int wanted) {
        int year = mYear.getValue();
        int month = mMonth.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int from = 1;
        int to = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mMin.get(Calendar.YEAR) && month == mMin.get(Calendar.MONTH) + 1) {
            from = mMin.get(Calendar.DAY_OF_MONTH);
        }
        if (year == mMax.get(Calendar.YEAR) && month == mMax.get(Calendar.MONTH) + 1) {
            to = mMax.get(Calendar.DAY_OF_MONTH);
        }
        setRange(mDay, from, to, wanted);
    }

    private void setRange(NumberPicker picker, int from, int to, int wanted) {
        // 先放宽再收紧，避免 min > max 的中间状态
        picker.setMinValue(Math.min(from, picker.getMinValue()));
        picker.setMaxValue(to);
        picker.setMinValue(from);
        picker.setWrapSelectorWheel(mCyclic);
        picker.setValue(Math.max(from, Math.min(to, wanted)));
    }

    private NumberPicker wheel(final String unit) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + unit;
            }
        });
        // Text colour and size reach the wheels only on API 29 and later, where NumberPicker
        // gained those setters, and then every row takes the selector colour, so mNormalColor is
        // used only when that colour is 0; the jzxiang picker draws its own wheels and applies
        // both colours on any API level.
        if (Build.VERSION.SDK_INT >= 29) {
            // NumberPicker has one text colour: the selector colour marks the picked row best
            picker.setTextColor(mSelectorColor == 0 ? mNormalColor : mSelectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder() {
            long now = System.currentTimeMillis();
            mDialog.mMinMillseconds = now - 100L * 365 * 24 * 3600 * 1000;
            mDialog.mMaxMillseconds = now + 100L * 365 * 24 * 3600 * 1000;
            mDialog.mCurrentMillseconds = now;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitleString = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mDialog.mTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
