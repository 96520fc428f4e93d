/*
 * Holds configuration keys for hoisting an embedded webview, but its public methods never hoist:
 * each one returns false or does nothing, so callers always take the non-hoisted path.
 */
package com.mpaas.mriver.integration.embed;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/**
 * Embedded webview hoisting helper
 */

public class MREmbeddedWebviewHoistingHelper {
    private static final String TAG = "NXEmbeddedWebviewHoistingHelper";

    private static final String HOIST_EMBED_WEBVIEW_WHITELIST = "ta_enable_hoist_embed_webView_whiteList";
    private static final String HOIST_EMBED_WEBVIEW_BLACKLIST = "ta_enable_hoist_embed_webView_blackList";

    private static final String KEY_PLUGIN_WHITELIST = "ta_webviewPluginWhiteList";

    private static final String MONITOR_REGISTER_WORK_SUCCESS = "register_work_success";

    /**
     * Hoisting is not supported; always returns false.
     */
    public static boolean showEmbeddedWebviewHoisting(App app, Bundle extra, String targetAppId, String targetUrl) {
        return false;
    }

    /**
     * Hoisting is not supported; does nothing.
     */
    public static void markPageHoistEmbed(Page page) {
    }

    /**
     * Always returns false, so no page is ever treated as hosting a hoisted embedded webview,
     * whatever markPageHoistEmbed was called with.
     */
    public static boolean isPageHoistedEmbedWebView(Page page) {
        return false;
    }

}
