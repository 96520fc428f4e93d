// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

public class RouterUtils {
    public static String toLowerCase(String s) {
        return TextUtils.isEmpty(s) ? s : s.toLowerCase(Locale.ROOT);
    }

    public static String toNonNullString(String s) {
        return s == null ? "" : s;
    }

    /** "scheme://host", both lower-cased; null when both are empty. */
    public static String schemeHost(String scheme, String host) {
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) return null;
        return toNonNullString(toLowerCase(scheme)) + "://" + toNonNullString(toLowerCase(host));
    }

    /** Puts a "/" in front of a path that lacks one. */
    public static String appendSlash(String path) {
        if (path != null && !path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }

    /** Adds the query parameters that the URI does not already have. */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri != null && params != null && !params.isEmpty()) {
            Uri.Builder builder = uri.buildUpon();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) continue;
                    if (TextUtils.isEmpty(uri.getQueryParameter(key))) {
                        builder.appendQueryParameter(key, entry.getValue());
                    }
                }
                return builder.build();
            } catch (Exception e) {
                return uri;
            }
        }
        return uri;
    }
}
