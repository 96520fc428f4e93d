/*
 * Tracks which offline package each WebView is showing by listening to page start and finish
 * events once it is registered with ListenerRegistry. Entries are held in a WeakHashMap, so a
 * WebView that is no longer strongly referenced elsewhere drops out on its own.
 */
package com.cytavel.h5offline.core;

import android.webkit.WebView;

import com.cytavel.h5offline.core.listener.EmptyListener;
import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.listener.OfflineListener;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import java.util.Map;
import java.util.WeakHashMap;

public class WebViewOfflineRegistry {
    public static final WebViewOfflineRegistry INSTANCE = new WebViewOfflineRegistry();
    private Map<WebView, ResourceLocator> webViewPkgs = new WeakHashMap<>();
    private OfflineListener listener = new EmptyListener() {
        @Override
        public void onPageStart(WebView view, String url, ResourceLocator locator) {
            // Each page start records the locator for the view and replaces any earlier one; a
            // null locator makes isBoundToWebView return false.
            webViewPkgs.remove(view);
            webViewPkgs.put(view, locator);
        }

        @Override
        public void onPkgProgress(String key, ResourceLocator locator, int newProgress) {

        }

        @Override
        public void onPageFinish(WebView view, String url, ResourceLocator locator) {
            // Page finish records the locator again, so the entry follows the most recent event.
            webViewPkgs.put(view, locator);
        }
    };

    private WebViewOfflineRegistry() {
    }

    final static WebViewOfflineRegistry getInstance() {
        return INSTANCE;
    }

    public void register() {
        // Without this call no events arrive, and isBoundToWebView stays false for every view.
        ListenerRegistry.getInstance().addListener(listener, false);
    }

    public boolean isBoundToWebView(WebView view) {
        // True only while the view's last recorded event carried a non-null locator.
        return webViewPkgs.get(view) != null;
    }
}
