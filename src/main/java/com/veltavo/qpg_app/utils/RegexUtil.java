/*
 * Validates Chinese ID card numbers by format, and for the 18-character form also by check
 * character.
 */
package com.veltavo.qpg_app.utils;

/**
 * 正则校验
 */
public class RegexUtil {

    /**
     * One weight per position of the first 17 digits.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11; for example, a remainder of 2 selects 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 身份证号：15 位数字，或 18 位（前 17 位数字，最后一位为按加权求和得到的校验码）
     */
    public static boolean isRealIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // The 15-digit form passes on format alone, with no check character.
        if (idCard.matches("^[1-9]\\d{14}$")) {
            return true;
        }
        if (!idCard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        // The regex above guarantees 17 digits here, so each charAt(i) - '0' lies between 0 and 9.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A lowercase 'x' is accepted because it is upper-cased before the comparison.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
