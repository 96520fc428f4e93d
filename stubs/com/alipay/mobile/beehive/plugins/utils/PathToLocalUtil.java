// Stand-in for com.alipay.mobile.beehive.plugins.utils.PathToLocalUtil of the beehive media components, which no registry serves.
package com.alipay.mobile.beehive.plugins.utils;

import android.text.TextUtils;

/** Paths of the framework's own files ("apfile" ids) and their local form. */
public final class PathToLocalUtil {
    private static final String AP_FILE_SCHEME = "https://resource/";

    private PathToLocalUtil() {
    }

    /** Whether the source names a framework file (of the business kind). */
    public static boolean isAPFilePath(String source, String business) {
        return !TextUtils.isEmpty(source) && source.startsWith(AP_FILE_SCHEME);
    }

    /** The local path of a framework file (the source itself when it names none). */
    public static String decodeAbsPath(String source, String business) {
        if (!isAPFilePath(source, business)) {
            return source;
        }
        String id = source.substring(AP_FILE_SCHEME.length());
        int dot = id.indexOf('.');
        return dot > 0 ? id.substring(0, dot) : id;
    }
}
