// Stand-in for com.mpaas.mriver.jsapi.storage.ConfigCenter of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.storage;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/** The storage and download JS-APIs' settings, read from the container's config (each "yes"/"no" or a number). */
public final class ConfigCenter {
    private ConfigCenter() {
    }

    private static String get(String key, String defaultValue) {
        return RVProxy.get(RVConfigService.class).getConfigWithProcessCache(key, defaultValue);
    }

    /** A download answered with an HTTP error status fails instead of saving the error body. */
    public static boolean enableCheckDownloadUrl() {
        return "yes".equalsIgnoreCase(get("mr_download_check_url", "yes"));
    }

    /** A gzip-encoded download is unpacked before it is saved. */
    public static boolean enableGZIP() {
        return "yes".equalsIgnoreCase(get("mr_download_enable_gzip", "yes"));
    }

    static boolean shouldRemoveTinyAppSource() {
        return "yes".equalsIgnoreCase(get("mr_storage_remove_tinyapp_source", "no"));
    }

    static boolean enableAutoCloseDBConnection() {
        return "yes".equalsIgnoreCase(get("mr_storage_auto_close_db", "yes"));
    }

    static boolean enableDelayCloseDBConnection() {
        return "yes".equalsIgnoreCase(get("mr_storage_delay_close_db", "no"));
    }

    static long getDelayCloseDBTime() {
        try {
            return Long.parseLong(get("mr_storage_delay_close_db_time", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean enableEncryptString() {
        return "yes".equalsIgnoreCase(get("mr_storage_encrypt_string", "no"));
    }

    /** Whether the app keeps its storage in AntKV (not in this build: the SQLite store). */
    static boolean useAntKVConfig(String appId) {
        return false;
    }

    /** The size limits as JSON (empty: the JS-APIs' own limits). */
    static String getStorageSizeConfig() {
        return get("mr_storage_size_config", "");
    }
}
