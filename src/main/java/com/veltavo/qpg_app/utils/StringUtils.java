/*
 * Small string helpers used for empty checks, distance labels, splitting comma lists and trimming
 * timestamp strings.
 */
package com.veltavo.qpg_app.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return DpAndPxUtils.dip2px(context, dpValue);
    }

    /**
     * 距离（米）转为显示文字：不足一千米显示米，否则显示保留一位小数的千米
     */
    public static String formatDistance(int dist) {
        if (dist < 1000) {
            return dist + "m";
        }
        // For example, 1234 becomes 1.234 and is printed as "1.2km"; 999 stays "999m".
        return String.format("%.1fkm", dist / 1000f);
    }

    /**
     * 逗号分隔的图片地址转成列表，null 得到空列表
     */
    public static List<String> stringsToList(String str) {
        List<String> list = new ArrayList<>();
        if (isEmpty(str)) {
            return list;
        }
        // Each piece is trimmed and blank pieces are dropped, so "a, ,b" yields [a, b].
        for (String s : str.split(",")) {
            if (!isEmpty(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 只保留空格前的日期部分
     */
    public static String stringSpacingToString(String str) {
        if (isEmpty(str)) {
            return "";
        }
        int index = str.indexOf(' ');
        // The check is index > 0, so a string that starts with a space, or has no space, is
        // returned unchanged.
        return index > 0 ? str.substring(0, index) : str;
    }
}
