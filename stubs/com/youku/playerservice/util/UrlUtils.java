// Stand-in for the youku player SDK's url helpers (com.youku.playerservice.util.UrlUtils), which no registry serves.
package com.youku.playerservice.util;

import android.net.Uri;

public class UrlUtils {
    /** The url's scheme and container, e.g. "http_m3u8", "rtmp", "file_mp4"; "" when unknown. */
    public static String getProtoFormat(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
        return ext.isEmpty() ? scheme : scheme + "_" + ext;
    }
}
