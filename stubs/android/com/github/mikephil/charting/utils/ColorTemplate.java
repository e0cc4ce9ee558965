/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the types LoanActivity names; nothing draws a chart. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    private ColorTemplate() {
    }

    /** The Holo blue #33B5E5. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
