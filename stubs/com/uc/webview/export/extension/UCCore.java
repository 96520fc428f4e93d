// Stand-in for com.uc.webview.export.extension.UCCore of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import android.util.Pair;

import com.uc.webview.export.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kernel's global API: options, the precache of responses it serves before the network, traffic figures. */
public final class UCCore {
    private static final Map<String, Object> sOptions = new ConcurrentHashMap<>();
    private static final Map<String, WebResourceResponse> sPrecache = new ConcurrentHashMap<>();

    private UCCore() {
    }

    public static void setGlobalOption(String key, Object value) {
        if (value == null) {
            sOptions.remove(key);
        } else {
            sOptions.put(key, value);
        }
    }

    public static Object getGlobalOption(String key) {
        return sOptions.get(key);
    }

    public static void precacheResources(Map<String, WebResourceResponse> resources, Map<String, String> params) {
        if (resources != null) {
            sPrecache.putAll(resources);
        }
    }

    public static void clearPrecacheResources(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null) {
                sPrecache.remove(url);
            }
        }
    }

    /** The precached response of the URL (null when none). */
    public static WebResourceResponse getPrecacheResource(String url) {
        return url == null ? null : sPrecache.get(url);
    }

    /** Bytes received and sent by the kernel: the system web view does not count them, so both are 0. */
    public static Pair<Long, Long> getTraffic() {
        return new Pair<>(0L, 0L);
    }
}
