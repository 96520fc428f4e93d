// Stand-in for com.alipay.mobile.common.utils.StringUtils of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.utils;

/** Text checks of the framework. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Null or of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
