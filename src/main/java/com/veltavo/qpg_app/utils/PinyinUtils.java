/*
 * Returns the uppercase first letter of a pinyin string, so "zhang" gives "Z", and "#" for null,
 * empty, or a non-letter start such as "1abc".
 */
package com.veltavo.qpg_app.utils;

/**
 * 拼音首字母
 */
public class PinyinUtils {

    /**
     * 拼音或首字母的第一个字母，大写；不是字母时为 "#"
     */
    public static String getFirstLetter(String pinyin) {
        if (StringUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = pinyin.charAt(0);
        // Only ASCII letters count; any other first character falls through to "#".
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        return "#";
    }
}
