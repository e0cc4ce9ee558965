/*
 * Builds an initials string from Chinese text, one output character per input char, using pinyin4j
 * for the readings.
 */
package com.veltavo.qpg_app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母
 */
public class FirstLetterUtil {

    /**
     * 每个汉字取拼音首字母（大写），其他字符原样保留，如 "朝阳区" 得到 "CYQ"
     */
    public static String getFirstLetter(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // pinyin4j returns null for characters that have no reading. For characters with
            // several readings, only the first entry's first letter is used.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(Character.toUpperCase(pinyin[0].charAt(0)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
