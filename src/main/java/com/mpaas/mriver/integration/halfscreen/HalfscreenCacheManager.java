/*
 * Process-wide singleton that holds two maps keyed by target app id: the background bitmap
 * captured for that target, and the host App that opened it. putHostApp and removeHostApp keep a
 * host child flag in HalfscreenUtils in step with the host map. removeCache clears both entries
 * for one id.
 */
package com.mpaas.mriver.integration.halfscreen;

import android.graphics.Bitmap;

import com.alibaba.ariver.app.api.App;

import java.util.HashMap;

/**
 * 主tinyapp与半屏tinyapp缓存管理
 */
public class HalfscreenCacheManager {
    private HashMap<String, Bitmap> blurImageCache = new HashMap<String, Bitmap>();
    private HashMap<String, App> halfScreenAppHostCache = new HashMap<String, App>();

    /**
     * The holder class is loaded only on the first getInstance call, and class loading guarantees
     * a single instance.
     */
    private static final class HalfscreenBlurImageCacheManagerHolder {
        public static final HalfscreenCacheManager INSTANCE = new HalfscreenCacheManager();
    }

    public static HalfscreenCacheManager getInstance() {
        return HalfscreenBlurImageCacheManagerHolder.INSTANCE;
    }

    /**
     * A null id is ignored, but a null image is stored and later reads back as null.
     */
    public void putBlurImage(String appId, Bitmap image) {
        if (appId != null) {
            blurImageCache.put(appId, image);
        }
    }

    public void putHostApp(String appId, App app) {
        if (appId != null && app != null) {
            halfScreenAppHostCache.put(appId, app);
            HalfscreenUtils.setHalfScreenHostChildFlag(app, appId);
        }
    }

    /**
     * Identity comparison: this is true only when the same host instance was recorded for this
     * target, so a different host can still open it.
     */
    public boolean hasAlreadyOpenEmbedAppId(String targetAppId, App hostApp) {
        if (hostApp == null) {
            return false;
        }
        return hostApp == halfScreenAppHostCache.get(targetAppId);
    }

    public void removeHostApp(String appId) {
        if (appId != null) {
            // remove returns null when no host was recorded, and that null is then passed to the
            // flag removal.
            App removeApp = halfScreenAppHostCache.remove(appId);
            HalfscreenUtils.removeHalfScreenHostChildFlag(removeApp, appId);
        }
    }

    public Bitmap getBlurImage(String appId) {
        if (appId != null) {
            return blurImageCache.get(appId);
        }
        return null;
    }

    public void removeCache(String appId) {
        if (appId != null) {
            blurImageCache.remove(appId);
            removeHostApp(appId);
        }
    }
}
