// Stand-in for com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;

/** The mini-program file ids ("apFilePath" ids) of local files, and a file's kind by its MIME type. */
public final class AOMPFileTinyAppUtils {
    private AOMPFileTinyAppUtils() {
    }

    /** The id the host keeps for the path; a new one, saved with the path, when it has none. */
    public static String encodeToLocalId(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        RVFileAbilityProxy proxy = RVProxy.get(RVFileAbilityProxy.class, true);
        String localId = proxy == null ? null : proxy.queryLocalIdByPath(path);
        if (TextUtils.isEmpty(localId)) {
            localId = "apml" + FileUtils.getMD5(path);
            if (proxy != null) {
                proxy.saveIdWithPath(localId, path);
            }
        }
        return localId;
    }

    /** "image", "video" or "audio" by the MIME type's kind; "file" for any other. */
    public static String getTypeFromMimeType(String mimeType) {
        if (mimeType != null) {
            if (mimeType.startsWith("image")) {
                return "image";
            }
            if (mimeType.startsWith("video")) {
                return "video";
            }
            if (mimeType.startsWith("audio")) {
                return "audio";
            }
        }
        return "file";
    }
}
