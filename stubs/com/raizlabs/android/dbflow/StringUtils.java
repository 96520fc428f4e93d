// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: its string helper.
package com.raizlabs.android.dbflow;

public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text is neither null nor empty. */
    public static boolean isNotNullOrEmpty(String inString) {
        return inString != null && !inString.isEmpty();
    }
}
