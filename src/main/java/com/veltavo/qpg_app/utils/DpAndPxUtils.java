/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating, so
 * 10dp at density 1.5 gives 15.5, returned as 15.
 */
package com.veltavo.qpg_app.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DpAndPxUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
