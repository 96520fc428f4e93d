// Stand-in for com.mpaas.mriver.jsapi.util.MRCookieUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.util;

import android.webkit.CookieManager;

/** The cookies the JS-APIs' requests share with the pages: the web view's cookie store. */
public final class MRCookieUtil {
    private MRCookieUtil() {
    }

    public static String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void setCookie(String url, String cookie) {
        try {
            CookieManager.getInstance().setCookie(url, cookie);
        } catch (Throwable t) {
            // no web view store in this process
        }
    }
}
