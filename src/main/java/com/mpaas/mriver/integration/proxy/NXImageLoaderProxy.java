/*
 * Adapts the engine's image-loading interface to the multimedia image service. loadImage hands out
 * an increasing task id and records it against the URL in taskMap, so cancel can turn the id back
 * into a URL. The request then goes to the service with a displayer that delivers the bitmap to
 * the listener. The cache methods read and write only the in-memory cache under the fixed business
 * name. The service is looked up on first use and then reused by every method.
 */
package com.mpaas.mriver.integration.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NXImageLoaderProxy implements NXImageLoader {
    private static final String IMAGE_BIZ_NAME = "Nebula_Image";
    private static final String MEM_CACHE = "memCache";
    /**
     * Log tag shared with the anonymous displayer and callback, which reach it as
     * NXImageLoaderProxy.TAG.
     */
    private static String TAG = "NebulaX.AriverInt:ImageLoaderProxy";
    private MultimediaImageService multimediaImageService = null;
    /**
     * Maps each pending task id to its URL; entries are added just before a load is started and
     * removed in onSucc or onError.
     */
    private Map<String, String> taskMap = new ConcurrentHashMap();
    /**
     * Starts at 1 and is incremented before use, so the first id handed out is "2".
     */
    private AtomicLong taskIdInc = new AtomicLong(1);

    /**
     * An empty URL or a null listener returns "" without starting a task, so callers cannot cancel
     * anything for it. Otherwise the task id is returned as soon as the request is handed off, and
     * the result arrives later through the listener.
     */
    public String loadImage(String url, String appId, int width, int height, Map<String, Object> extraParams, NXLoadImageListener loadImageListener) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        RVLogger.d(TAG, " NXImageLoaderProxy start load image url=" + url);
        if (loadImageListener == null) {
            RVLogger.e(TAG, "loadImageListener is null ,return");
            return "";
        }
        final String taskId = String.valueOf(this.taskIdInc.addAndGet(1L));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A successful load reaches the listener only through this displayer. onSucc below only
        // clears the task entry, so dropping the displayer would leave the listener without a
        // bitmap.
        builder.displayer(new APDisplayer() {
            @Override
            public void display(View view, Drawable drawable, String imageKey) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    RVLogger.d(NXImageLoaderProxy.TAG, "display url=" + imageKey);
                    if (bitmap != null) {
                        loadImageListener.onBitmapLoaded(bitmap);
                        return;
                    }
                }
                loadImageListener.onBitmapFailed(new Exception("bitmap is null or drawable isn't BitmapDrawable"));
            }
        });
        // Both dimensions must be positive to be used. If either is zero or negative, both bounds
        // become Integer.MAX_VALUE, and with KEEP_RATIO the image is not limited to a requested
        // size.
        if (width > 0 && height > 0) {
            builder.width(width).height(height);
        } else {
            builder.width(Integer.MAX_VALUE).height(Integer.MAX_VALUE);
        }
        // The memory-cache flag is applied only when the value is a Boolean. Any other type, or a
        // missing key, leaves the builder's default in place.
        if (extraParams != null && extraParams.containsKey("memCache")) {
            Object memCacheObj = extraParams.get("memCache");
            if (memCacheObj instanceof Boolean) {
                builder.cacheInMem(((Boolean) memCacheObj).booleanValue());
            }
        }
        builder.imageScaleType(CutScaleType.KEEP_RATIO);
        DisplayImageOptions options = builder.build();
        // Recorded before the call so that cancel can find the URL even while the request is still
        // in flight.
        this.taskMap.put(taskId, url);
        // Example: appId "123" gives "Nebula_Image_123"; a null or empty appId gives
        // "Nebula_Image".
        String lpid = !TextUtils.isEmpty(appId) ? IMAGE_BIZ_NAME + "_" + appId : IMAGE_BIZ_NAME;
        try {
            // The service lookup is inside the try, so a failed lookup also reaches the listener
            // as onBitmapFailed.
            getMultimediaImageService().loadImage(url, null, options, new APImageDownLoadCallback() {
                @Override
                public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                    RVLogger.d(NXImageLoaderProxy.TAG, "onSuccess");
                    NXImageLoaderProxy.this.taskMap.remove(taskId);
                }

                // Failures are reported to the listener here, while the displayer handles success.
                @Override
                public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                    RVLogger.d(NXImageLoaderProxy.TAG, "loadImage onError " + url);
                    NXImageLoaderProxy.this.taskMap.remove(taskId);
                    loadImageListener.onBitmapFailed(e);
                }

                @Override
                public void onProcess(String key, int progress) {
                }
            }, lpid);
        } catch (Exception e) {
            RVLogger.e(TAG, "loadImage Exception", e);
            loadImageListener.onBitmapFailed(e);
        }
        return taskId;
    }

    @Override
    public String loadImage(NXImageLoadParams params, NXLoadImageListener listener) {
        // Unpacks the parameter object into the full overload, passing its extra map through
        // unchanged.
        return loadImage(params.getUrl(), params.getAppId(), params.getWidth(), params.getHeight(), params.getParams(), listener);
    }

    @Override
    public String loadImage(String url, int width, int height, Map<String, Object> extraParams, NXLoadImageListener loadImageListener) {
        // Same as the full overload without an app id, so the request uses the plain
        // "Nebula_Image" business name.
        return loadImage(url, null, width, height, extraParams, loadImageListener);
    }

    @Override
    public Bitmap getCacheBitmap(String url, int width, int height) {
        try {
            RVLogger.d(TAG, "getCache Bitmap key : " + url + " width: " + width + " height: " + height);
            APCacheBitmapReq car = new APCacheBitmapReq(url);
            if (width > 0 && height > 0) {
                car.width = width;
                car.height = height;
            } else {
                car.width = Integer.MAX_VALUE;
                car.height = Integer.MAX_VALUE;
            }
            car.cutScaleType = CutScaleType.KEEP_RATIO;
            car.businessId = IMAGE_BIZ_NAME;
            car.loadFromDiskCache = false;
            return getMultimediaImageService().loadCacheBitmap(car);
        } catch (Exception e) {
            RVLogger.e(TAG, "getCacheBitmap Exception", e);
            return null;
        }
    }

    @Override
    public void saveCacheBitmap(String url, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return;
        }
        try {
            RVLogger.d(TAG, "saveCache Bitmap key : " + url);
            CacheImageOptions options = new CacheImageOptions();
            options.setCacheInMem(true);
            options.setCacheInDisk(false);
            if (width > 0 && height > 0) {
                options.width = width;
                options.height = height;
            } else {
                options.width = Integer.MAX_VALUE;
                options.height = Integer.MAX_VALUE;
            }
            options.cutScaleType = CutScaleType.KEEP_RATIO;
            getMultimediaImageService().saveImageCache(bitmap, url, options, IMAGE_BIZ_NAME);
        } catch (Exception e) {
            RVLogger.e(TAG, "saveCacheBitmap Exception", e);
        }
    }

    @Override
    public void cancel(String taskId) {
        RVLogger.d(TAG, " NXImageLoaderProxy cancel load image taskId=" + taskId);
        String url = this.taskMap.get(taskId);
        getMultimediaImageService().cancelLoad(url);
    }

    @Override
    public Bitmap getAhpBitmap(InputStream inputStream, int width, int height) {
        MultimediaImageProcessor processor = (MultimediaImageProcessor) Utils.getService(MultimediaImageProcessor.class);
        if (inputStream == null || processor == null) {
            RVLogger.e(TAG, "inputStream == null || processor == null");
            return null;
        }
        APCropOptions cropOptions = new APCropOptions();
        cropOptions.cutSize = new Size(width, height);
        try {
            APDecodeResult result = processor.cropBitmap(inputStream, cropOptions);
            if (result.isSuccess()) {
                return result.bitmap;
            }
            return null;
        } catch (Exception e) {
            RVLogger.e(TAG, "processor.cropBitmap", e);
            e.printStackTrace();
            return null;
        }
    }

    private MultimediaImageService getMultimediaImageService() {
        if (this.multimediaImageService == null) {
            this.multimediaImageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaImageService.class.getName());
        }
        return this.multimediaImageService;
    }
}
