// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The framework's image service: loads an image from its URL (http, https, file) on a worker
 * thread, fits it into the asked size, keeps it in a memory cache and shows it (through the
 * displayer, or on the image view) on the main thread.
 */
public class MultimediaImageService {
    private final LruCache<String, Bitmap> mCache = new LruCache<>(32);
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

    public void loadImage(final String url, final View view, final DisplayImageOptions options,
                          final APImageDownLoadCallback callback, String businessId) {
        mCancelled.remove(url);
        mExecutor.execute(() -> {
            try {
                Bitmap bitmap = mCache.get(url);
                if (bitmap == null) {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap == null) {
                        throw new java.io.IOException("not an image: " + url);
                    }
                    bitmap = fit(bitmap, options.width, options.height);
                    if (options.cacheInMem) {
                        mCache.put(url, bitmap);
                    }
                }
                if (mCancelled.remove(url)) {
                    return;
                }
                final Bitmap loaded = bitmap;
                mMain.post(() -> {
                    if (options.displayer != null) {
                        options.displayer.display(view, new BitmapDrawable(null, loaded), url);
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(loaded);
                    }
                    if (callback != null) {
                        callback.onSucc(new APImageDownloadRsp(url, null));
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(new APImageDownloadRsp(url, e.getMessage()), e);
                }
            }
        });
    }

    /** Loads an image by its path or url (a local path is read as a file). */
    public void loadCustomImage(String path, View view, DisplayImageOptions options, APImageDownLoadCallback callback, String businessId) {
        loadImage(path != null && path.startsWith("/") ? "file://" + path : path, view, options, callback, businessId);
    }

    /** Loads the request's image into its view, the default drawable shown until it is there. */
    public void loadImage(APImageLoadRequest request, String businessId) {
        if (request.imageView != null && request.defaultDrawable != null) {
            request.imageView.setImageDrawable(request.defaultDrawable);
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (request.width > 0 && request.height > 0) {
            builder.width(request.width).height(request.height);
        }
        loadImage(request.path, request.imageView, builder.build(), request.callback, businessId);
    }

    public Bitmap loadCacheBitmap(APCacheBitmapReq req) {
        return req == null || req.cacheKey == null ? null : mCache.get(req.cacheKey);
    }

    public void saveImageCache(Bitmap bitmap, String key, CacheImageOptions options, String businessId) {
        if (bitmap != null && key != null && (options == null || options.isCacheInMem())) {
            mCache.put(key, bitmap);
        }
    }

    public void cancelLoad(String url) {
        if (url != null) {
            mCancelled.add(url);
        }
    }

    /** The bitmap scaled down, keeping its ratio, to fit within the size (as it is when it fits). */
    static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
