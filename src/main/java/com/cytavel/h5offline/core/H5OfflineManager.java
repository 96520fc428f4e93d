/*
 * Lazily creates one shared facade that wires the offline controller, updater and resource loader
 * together and answers intercepted URIs with offline content. Construction builds the controller
 * first because both the updater and the loader are given it. It then registers the WebView
 * listener and starts a background remote sync. interceptUri resolves a URI to a locator and loads
 * a stream only when the updater confirms that package is the latest remote version held locally;
 * otherwise it returns null.
 */
package com.cytavel.h5offline.core;

import android.net.Uri;

import com.cytavel.h5offline.core.loader.DefaultResourceLoader;
import com.cytavel.h5offline.core.loader.OfflineResourceLoader;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.ResolvedResource;
import com.cytavel.h5offline.core.vo.ResourceLocator;

public class H5OfflineManager {

    private static H5OfflineManager instance;
    private final OfflineController offlineController;
    private final OfflineResourceLoader resourceLoader;
    private final OfflineUpdater updater;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from constructing twice.
     */
    public static H5OfflineManager getInstance() {
        if (instance == null) {
            synchronized (H5OfflineManager.class) {
                if (instance == null) {
                    instance = new H5OfflineManager();
                }
            }
        }
        return instance;
    }

    private H5OfflineManager() {
        offlineController = new OfflineController();
        updater = new OfflineUpdater(offlineController);
        resourceLoader = new DefaultResourceLoader(offlineController);
        WebViewOfflineRegistry.getInstance().register();
        // The sync runs on the shared executor, so the constructor returns before the remote list
        // is fetched; until then isLatestLocal answers from whatever latest.info held at startup.
        updater.requestAsync();
    }

    public OfflineStream interceptUri(Uri uri) {
        ResolvedResource resolved = resourceLoader.resolve(uri);
        // Both checks must pass: a resolved resource without a locator, or a locator whose package
        // is not confirmed latest, yields null.
        if (resolved.hasLocator() && isLocatorUsable(resolved.getLocator())) {
            return resourceLoader.load(resolved);
        }

        return null;
    }

    public OfflineResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public OfflineUpdater getUpdater() {
        return updater;
    }

    public WebViewOfflineRegistry getWebViewRegistry() {
        return WebViewOfflineRegistry.getInstance();
    }

    public OfflineController getOfflineController() {
        return offlineController;
    }

    /**
     * 离线包是最新的，且在控制器中找到了对应的离线包
     *
     * @param locator 本地离线包的定位符
     * @return 离线包是否可用
     */
    private boolean isLocatorUsable(ResourceLocator locator) {
        if (locator == null) {
            return false;
        }
        // Usability rests only on the updater: the package name must appear in the last known
        // remote list, be marked latest there, and match a local package by name, version and sha.
        boolean isInfoLatest = updater.isLatestLocal(locator);
        return isInfoLatest;
    }

}
