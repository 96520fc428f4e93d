// Stand-in for com.alibaba.ariver.commonability.file.H5UrlHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file;

import android.net.Uri;

/** URL helpers. */
public final class H5UrlHelper {
    private H5UrlHelper() {
    }

    /** The text encoded for use as one URL query value. */
    public static String encode(String url) {
        return url == null ? null : Uri.encode(url);
    }

    /** The path of a URL (null when it has none). */
    public static String getPath(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
