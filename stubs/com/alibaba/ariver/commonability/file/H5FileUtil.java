// Stand-in for com.alibaba.ariver.commonability.file.H5FileUtil of the mini-program engine (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.file;

import android.webkit.MimeTypeMap;

/** File helpers. */
public final class H5FileUtil {
    private H5FileUtil() {
    }

    /** The MIME type of a file by its extension (null when unknown). */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
