/*
 * String helpers for numbers: digit strings spelled out in Chinese numerals, values divided by a
 * thousand at a chosen scale, and floats cut to one decimal place.
 */
package com.cytavel.publicbundle.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatUtils {

    public static String toChineseNumber(String number) {
        String[] CHINESE_STRING = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] CHINESE_UNIT = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        StringBuilder temp = new StringBuilder();
        int length = number.length() - 1;
        int charCode;
        for (int i = 0; i <= length; i++) {
            // Subtracting 48 ('0') turns each character into its digit. The input must therefore
            // hold only the digits 0-9, and at most 12 of them, or an array index goes out of
            // range.
            charCode = number.charAt(i) - 48;
            // Non-zero digits other than the last get their place unit, while zeros and the last
            // digit get none, e.g. "105" gives 一百零五.
            if (i != length && charCode != 0) {
                temp.append(CHINESE_STRING[charCode]).append(CHINESE_UNIT[length - 1 - i]);
            } else {
                temp.append(CHINESE_STRING[charCode]);
            }
        }
        return temp.toString();
    }

    public static String formatKilo(double number, int num) {
        // Exact division by 1000, then half-up rounding to num places, e.g. 1234.5 with num 1
        // gives "1.2".
        return new BigDecimal(number).divide(new BigDecimal(1000)).setScale(num, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
    
    public static String formatKilo(String number, int num) {
        // Null or empty text counts as 0; text that is not a number throws NumberFormatException.
        double conversionNumber = !TextUtils.isEmpty(number) ? Double.valueOf(number) : 0;
        return formatKilo(conversionNumber,num);
    }

    /**
     * One decimal place at most, rounded half up, with no trailing zero: 1.5f gives "1.5", 2.0f
     * gives "2".
     */
    public static String formatDecimal(float number) {
        // Float.toString gives the short decimal form, so 0.45f rounds to "0.5" instead of using
        // its binary value just below 0.45.
        return new BigDecimal(Float.toString(number)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
