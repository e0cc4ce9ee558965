/* Stand-in for the jzxiang TimePickerDialog (com.jzxiang.pickerview), which no registry serves: only what the app calls. */
package com.jzxiang.pickerview.data;

/** Which fields the picker shows; the app only uses year/month/day. */
public enum Type {
    /**
     * Only this value here; the library's Type also has others, such as ALL.
     */
    YEAR_MONTH_DAY
}
