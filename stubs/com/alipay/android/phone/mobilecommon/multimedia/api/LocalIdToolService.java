// Stand-in for the mPaaS multimedia SDK's local-id tool service implementation, which no registry serves:
// a local id is "apml" and the url-safe base64 of the file's path (or an id saved for a path).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The tool service the framework context hands out when no bundle registered one. */
public class LocalIdToolService implements APMToolService {
    private static final String PREFIX = "apml";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final Map<String, String> saved = new HashMap<>();

    @Override
    public synchronized void saveIdWithPath(String path, String localId) {
        saved.put(localId, path);
    }

    @Override
    public synchronized String decodeToPath(String localId) {
        if (localId == null) {
            return null;
        }
        if (saved.containsKey(localId)) {
            return saved.get(localId);
        }
        if (!localId.startsWith(PREFIX)) {
            return null;
        }
        try {
            return new String(Base64.decode(localId.substring(PREFIX.length()), FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String encodeToLocalId(String path) {
        return path == null ? null : PREFIX + Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
