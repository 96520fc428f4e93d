// Stand-in for com.alibaba.ariver.kernel.common.utils.PatternUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import java.util.regex.Pattern;

/** Compiles the engine's path patterns ("*" any run of characters, the rest literal). */
public final class PatternUtils {
    private PatternUtils() {
    }

    public static Pattern compile(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString());
    }

    /** Whether the regular expression finds a match in the text. */
    public static boolean matchRegex(String regex, String text) {
        if (regex == null || text == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(text).find();
    }
}
