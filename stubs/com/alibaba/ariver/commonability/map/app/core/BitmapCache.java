// Stand-in for com.alibaba.ariver.commonability.map.app.core.BitmapCache of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Images loaded from the web for maps, by URL, up to 8 MB. */
public class BitmapCache {
    public static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> mWebCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getCacheOfWeb(String url) {
        return url == null ? null : mWebCache.get(url);
    }

    public void putCacheOfWeb(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mWebCache.put(url, bitmap);
        }
    }
}
