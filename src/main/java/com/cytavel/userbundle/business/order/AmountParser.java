/*
 * Turns amount strings into values for order code: parseAmount gives a double, or 0.0 for empty or
 * unparseable input, and isPositiveAmount tests for a value above zero in BigDecimal, without
 * floating-point rounding.
 */
package com.cytavel.userbundle.business.order;

import android.text.TextUtils;

import java.math.BigDecimal;

public class AmountParser {

    public static double parseAmount(String amountStr) {
        return parseAmountOr(amountStr, 0.00);
    }

    private static double parseAmountOr(String amountStr, double amountDef) {
        // A null or empty string returns the default before parsing; e.g. "12.50" gives 12.5 and
        // "abc" gives 0.0.
        if (TextUtils.isEmpty(amountStr)) {
            return amountDef;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            amount = amountDef;
        }

        return amount;
    }

    //判断金额是否输入大于0的金额
    public static boolean isPositiveAmount(String amountStr) {
        if (TextUtils.isEmpty(amountStr)) {
            return false;
        }

        boolean positive = false;
        try {
            // BigDecimal rejects surrounding spaces, so " 5" throws here and the method returns
            // false.
            BigDecimal bigDecimal = new BigDecimal(amountStr);
            BigDecimal bigDecimalZero = new BigDecimal("0");
            // compareTo ignores scale: "0.00" is not positive, while "0.01" is.
            if (bigDecimal.compareTo(bigDecimalZero) > 0) {
                positive = true;
            } else {
                positive = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return positive;
    }

    public static void warmUp() {
    }

}
