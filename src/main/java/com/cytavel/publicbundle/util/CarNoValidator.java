package com.cytavel.publicbundle.util;

/**
 * Checks the form of a resident identity card number: 18 characters, 17 digits and then a
 * check character (digit or X) that matches the ISO 7064 MOD 11-2 checksum of the 17 digits; or
 * the older 15-digit form.
 */
public final class CarNoValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private CarNoValidator() {
    }

    public static boolean isValid(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String number = cardNo.trim().toUpperCase();
        if (number.length() == 15) {
            return number.matches("\\d{15}");
        }
        if (number.length() != 18 || !number.substring(0, 17).matches("\\d{17}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return number.charAt(17) == CHECK_CHARS[sum % 11];
    }
}
