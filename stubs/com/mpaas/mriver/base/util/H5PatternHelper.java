// Stand-in for com.mpaas.mriver.base.util.H5PatternHelper of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class H5PatternHelper {
    private H5PatternHelper() {
    }

    /** Whether the text matches the regular expression (false for a bad expression). */
    public static boolean matchRegex(String regex, String text) {
        if (regex == null || text == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
