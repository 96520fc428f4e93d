package com.mpaas.mriver.engine.cube.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ImageLoaderHandlerAdapter implements ICKImageHandler {

    private static String TAG =  "NebulaX.AriverEngine:ImageLoaderHandlerAdapter";
    /**
     * Maps a raw url to its dot-segment-free form; entries are added on first use and never
     * removed.
     */
    private Map<String, String> mNormalUrlMap;
    /**
     * Holds pending tasks keyed by returned task id. The value is empty until a network load
     * stores the NXImageLoader task id there, and a missing key means the task finished or was
     * canceled.
     */
    private Map<String, String> mTaskIdMap;
    /**
     * Starts at 1 and is incremented before each use, so the first id handed out is "nebula_2".
     */
    private AtomicLong mTaskId;
    /**
     * Fetched once at construction; when it is null, loadImage returns "" without touching the
     * listener.
     */
    private NXImageLoader mImageLoader;
    private static final String APBUNDLE_PREFIX = "apbundle://resId/";

    public ImageLoaderHandlerAdapter() {
        mNormalUrlMap = new ConcurrentHashMap<String, String>();
        mTaskIdMap = new ConcurrentHashMap<String, String>();
        mTaskId = new AtomicLong(1);
        mImageLoader = RVProxy.get(NXImageLoader.class);
    }

    @Override
    public String loadImage(final String url,final int width, final int height,final Map<String, Object> params, final LoadImageListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "cube loadImage url " + url + " width: " + width + " height: " + height);
        if (mImageLoader == null) {
            RVLogger.e(TAG, "NXImageLoaderProxy is null ,loadImage faild url=" + url);
            return "";
        }
        String appInstanceId = null;
        String pageInstanceId = null;
        if (params != null) {
            appInstanceId = (String) params.get("PARAM_KEY_APP_INSTANCE");
            pageInstanceId = (String) params.get("PARAM_KEY_PAGE_INSTANCE");
        }
        final String normalUrl;
        // The get and put are not atomic, so two threads may both compute and store the normalized
        // form for the same url.
        if (this.mNormalUrlMap.get(url) == null) {
            normalUrl = CubeUtils.removeUrlDotSegments(url);
            this.mNormalUrlMap.put(url, normalUrl);
        } else {
            normalUrl = this.mNormalUrlMap.get(url);
        }
        RVEngine engine = null;
        String targetUrl = null;
        String cacheKey = null;
        String appId ="";
        String onlineHost = null;
        Render targetRender = null;
        if(!TextUtils.isEmpty(appInstanceId)){
            appInstanceId = AntCube.wrapAppId(appInstanceId);
        }
        // The lookup runs even with a null or empty id. Without an engine, the normalized url is
        // used as is, cacheKey stays null and no render is found, so the package step is skipped.
        engine = CubeUtils.getTargetEngine(appInstanceId);
        if (engine != null) {
            Bundle startParams = engine.getStartParams();
            onlineHost = BundleUtils.getString(startParams, "");
            appId = engine.getAppId();
            // A relative url is joined with the onlineHost start parameter and cached under
            // appId_host_url. An online url serves as its own cache key.
            if(!CubeUtils.isOnlineUrl(normalUrl)){
                targetUrl = CubeUtils.connectUrl(BundleUtils.getString(startParams, "onlineHost"), normalUrl);
                cacheKey = generateCacheKey(appId, onlineHost, targetUrl);
            }else{
                targetUrl = normalUrl;
                cacheKey = normalUrl;
            }
            targetRender = engine.getEngineRouter().getRenderById(pageInstanceId);
        } else {
            targetUrl = normalUrl;
        }
        RVLogger.d(TAG, "cube loadImage targetUrl " + targetUrl);
        // addAndGet keeps ids unique across threads. The id is registered before any load so that
        // the success and fail paths find it.
        final String taskId = "nebula_" + mTaskId.addAndGet(1);
        this.mTaskIdMap.put(taskId, "");
        // The resource check uses the raw url, not the normalized one; on a hit the listener has
        // already been called.
        if (loadImageFromResource(taskId, url, listener)) {
            RVLogger.d(TAG, "cubeloadimage loadImageFromResource url " + url + " cost: " + (SystemClock.elapsedRealtime() - startTime));
            return taskId;
        }

        // loadImage from cache
        final Bitmap cacheBitmap = this.mImageLoader.getCacheBitmap(cacheKey, width, height);
        // A cache hit is reported synchronously and the method returns "" rather than the task id;
        // onImageLoadSuccess has already removed that id.
        if (cacheBitmap != null) {
            this.onImageLoadSuccess(taskId, cacheBitmap, listener);
            RVLogger.d(TAG, "cubeloadimage loadImage loadFromCache url " + url + " cost: " + (SystemClock.elapsedRealtime() - startTime));
            return "";
        }

        final Render finalTargetRender = targetRender;
        final String finalTargetUrl = targetUrl;
        final String finalCacheKey = cacheKey;
        final String finalAppId = appId;
        // The task id is returned for the asynchronous path so the caller can pass it to cancel.
        this.loadImageAsync(taskId, finalTargetUrl, finalCacheKey, width, height, finalTargetRender, params, listener, finalAppId);
        RVLogger.d(TAG, "cubeloadimage loadImage async load cost: url " + url + " cost:" + (SystemClock.elapsedRealtime() - startTime));
        return taskId;
    }

    private void loadImageAsync(final String taskId, final String targetUrl, final String cacheKey, final int width, final int height, final Render targetRender, final Map<String, Object> params, final LoadImageListener loadImageListener, final String appId){
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                // loadFromPkg returns true whenever the package had the resource, even if decoding
                // then failed, so the network is not tried in that case.
                if (ImageLoaderHandlerAdapter.this.loadFromPkg(taskId, targetUrl, cacheKey, width, height, targetRender, loadImageListener)) {
                    return;
                }
                // A task canceled before this point is no longer in mTaskIdMap, so no network load
                // starts for it.
                if (ImageLoaderHandlerAdapter.this.mTaskIdMap.get(taskId) != null) {
                    RVLogger.d(TAG, "cube loadImage loadFromNetwork" + targetUrl);
                    String nebulaTaskId = loadFromNetwork(taskId, targetUrl, width, height, params, loadImageListener, appId);
                    // Storing the NXImageLoader task id here lets cancel forward the cancellation
                    // to the loader.
                    ImageLoaderHandlerAdapter.this.mTaskIdMap.put(taskId, nebulaTaskId);
                } else {
                    RVLogger.d(TAG, "cube loadImage canceled");
                }
            }
        });
    }

    private boolean loadFromPkg(final String taskId, final String url, final String cacheKey, final int width, final int height, final Render targetRender, final LoadImageListener listener) {
        // Without a render there is no page node to load from, so the caller falls through to the
        // network step.
        if (targetRender == null) {
            return false;
        }
        final long startTime = SystemClock.elapsedRealtime();
        ResourceLoadPoint loader = ExtensionPoint.as(ResourceLoadPoint.class)
                .node(targetRender.getPage())
                .create();
        ResourceLoadContext loadContext = ResourceLoadContext
                .newBuilder()
                .sourceNode(targetRender.getPage())
                .uri(Uri.parse(url))
                .originUrl(url)
                .build();
        Resource resource = loader.load(loadContext);
        RVLogger.d(TAG, "NXImageLoaderProxy  ,loadImage from pkg url=" + url + " cost: " + (SystemClock.elapsedRealtime() - startTime));
        if (resource != null) {
            // Urls ending in .ahp go to NXImageLoader's ahp decoder; all others are decoded with
            // BitmapFactory.
            if(url.endsWith(".ahp")){
                decodeAhpBitmap(resource.getStream(), taskId, url, cacheKey, width, height, listener);
            }else {
                // loadImage from pkg
                RVLogger.d(TAG, "NXImageLoaderProxy  ,loadImage from pkg url=" + url);
                decodeBitmap(taskId, cacheKey, url, width, height, resource.getStream(), listener);
            }
            // True means the package supplied the resource; the decode result has already been
            // reported to the listener.
            return true;
        } else {
            return false;
        }
    }

    private void decodeAhpBitmap(final InputStream inputStream, final String taskId, final String url, final String cacheKey, final int dstWidth, final int dstHeight, final LoadImageListener listener) {
        NXImageLoader imageLoader = RVProxy.get(NXImageLoader.class);
        Bitmap ahpBitmap = imageLoader.getAhpBitmap(inputStream,dstWidth,dstHeight);
        if(ahpBitmap != null){
            RVLogger.d(TAG, "load ahp Image from pkg decode success url=" + url);
            onImageLoadSuccess(taskId, ahpBitmap, listener);

            // The bitmap is cached after the listener call, under cacheKey with the requested
            // size.
            mImageLoader.saveCacheBitmap(cacheKey, ahpBitmap, dstWidth, dstHeight);
        } else {
            RVLogger.d(TAG, "decode ahp image fail: " + url);
            onImageLoadFail(taskId, new Exception("local ahp image decode fail"), listener);
        }
    }

    private void decodeBitmap(final String taskId, final String cacheKey, final String url, final int dstWidth, final int dstHeight, final InputStream inputStream, final LoadImageListener listener){
        int dstW = dstWidth;
        int dstH = dstHeight;
        final byte[] data = IOUtils.readToByte(inputStream);
        // An empty byte array is reported as a failure before any decoding is attempted.
        if (data.length == 0) {
            onImageLoadFail(taskId, new Exception("local image inputstream convert to byte array error"), listener);
            return;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the source size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        final int srcWidth = options.outWidth;
        final int srcHeight = options.outHeight;
        RVLogger.d(TAG, url + " srcWidth : " + srcWidth + " srcHeight: " + srcHeight);
        // A requested size of 0 on an axis means the source size is used on that axis.
        if(dstW == 0){
            dstW = srcWidth;
        }
        if(dstH == 0){
            dstH = srcHeight;
        }
        // If any size is still not positive, for example when the header could not be read, the
        // image is decoded at full size with no sampling or scaling.
        if (dstW <= 0 || dstH <= 0 || srcWidth <= 0 || srcHeight <= 0) {
            RVLogger.d(TAG, "decode Bitmap inJustDecodeBounds width or height is 0.");
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, dstW, dstH);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The factor comes from the longer requested side and is applied to the source size,
            // preserving aspect. For a 1000x800 source and a 500x300 target, factor 0.5 gives
            // 500x400, so the other side may exceed its target. A factor of 1 or more never
            // upscales.
            float factor = 1.0f;
            if (dstW > dstH) {
                factor = (dstW * 1.0f) / srcWidth;
            } else {
                factor = (dstH * 1.0f) / srcHeight;
            }
            RVLogger.d(TAG, url + " decode Bitmap factor : " + factor + " inSampleSize : " + options.inSampleSize);
            if (factor < 1.0f && bitmap != null) {
                int scaleWidth = (int) Math.ceil(srcWidth * factor);
                int scaleHeight = (int) Math.ceil(srcHeight * factor);
                bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
            }
        }
        if (bitmap != null) {
            // loadImage from pkg
            RVLogger.d(TAG, "loadImage from pkg decode success url=" + url);
            onImageLoadSuccess(taskId, bitmap, listener);

            // The cache entry is saved with the effective size, after any 0 was replaced by the
            // source size.
            mImageLoader.saveCacheBitmap(cacheKey, bitmap, dstW, dstH);
        } else {
            RVLogger.d(TAG, "decode image fail: " + url);
            onImageLoadFail(taskId, new Exception("local image decode fail"), listener);
        }
    }

    /**
     * The source side matching the larger target side is halved while it exceeds twice the target,
     * and the sample size doubles each time. Equal target sides use the height. For example,
     * source 4000 against target 900 goes 4000, 2000, 1000 and returns 4, because 1000 is not
     * above 1800.
     */
    private int calculateInSampleSize(final int srcWidth,final int srcHeight,final int dstWidth,final int dstHeight){
        int inSampleSize = 1;
        // compare along the larger target side
        int srcSize = srcWidth;
        int dstSize = dstWidth;
        if(dstWidth <= dstHeight){
            srcSize = srcHeight;
            dstSize = dstHeight;
        }
        while(srcSize > dstSize*2){
            srcSize = srcSize/2;
            inSampleSize = inSampleSize*2;
        }
        return inSampleSize;
    }

    private String loadFromNetwork(final String taskId, final String targetUrl, final int width, final int height, final Map<String, Object> params, final LoadImageListener loadImageListener, final String appId) {
        NXImageLoadParams nbParams = new NXImageLoadParams(targetUrl, appId, width, height, params);
        // Both callbacks go through onImageLoadSuccess and onImageLoadFail, so a task canceled in
        // the meantime is not reported. The returned id is what cancel later passes to
        // NXImageLoader.
        String nxTaskId = this.mImageLoader.loadImage(nbParams, new NXLoadImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                RVLogger.d(TAG, "onBitmapLoaded  url=" + targetUrl);
                ImageLoaderHandlerAdapter.this.onImageLoadSuccess(taskId, bitmap, loadImageListener);
            }

            @Override
            public void onBitmapFailed(Exception e) {
                RVLogger.e(TAG, "onBitmapFailed  url=" + targetUrl, e);
                ImageLoaderHandlerAdapter.this.onImageLoadFail(taskId, e, loadImageListener);
            }
        });
        return nxTaskId;
    }

    private String generateCacheKey(final String appId, final String onlineHost, final String targetUrl) {
        // For example, appId A, host H and url U give the key "A_H_U".
        return appId + "_" + onlineHost + "_" + targetUrl;
    }

    private void onImageLoadSuccess(final String taskId, final Bitmap bitmap, final LoadImageListener listener) {
        // Removing before the callback makes it fire at most once per task: a later success,
        // failure or cancel finds no entry. The empty placeholder value still counts as present.
        String s = this.mTaskIdMap.remove(taskId);
        if (s != null && listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    private void onImageLoadFail(final String taskId, final Exception e, final LoadImageListener listener) {
        String value = this.mTaskIdMap.remove(taskId);
        if (value != null && listener != null) {
            listener.onBitmapFailed(e);
        }
    }

    @Override
    public void cancel(String taskId) {
        RVLogger.d(TAG, "cube cancel loadImage taskId=" + taskId);
        // When the loader proxy is null the method returns before removing the entry, so callbacks
        // for that task can still arrive.
        NXImageLoader imageLoader = RVProxy.get(NXImageLoader.class);
        if (imageLoader == null) {
            RVLogger.d(TAG, "NXImageLoaderProxy is null ,cancel task faild");
            return;
        }
        // Removing the entry suppresses later callbacks. An empty value means no network load has
        // started, so NXImageLoader has nothing to cancel.
        String nebulaTaskId = this.mTaskIdMap.remove(taskId);
        if (!TextUtils.isEmpty(nebulaTaskId)) {
            imageLoader.cancel(nebulaTaskId);
        }
    }

    /**
     * support like this:
     * apbundle://resId/xxxxx
     */
    private boolean loadImageFromResource(final String taskId, final String url, final LoadImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith(APBUNDLE_PREFIX)) {
            return false;
        }
        String resId = url.replace(APBUNDLE_PREFIX, "");
        RVLogger.d(TAG, String.format("loadImageFromResource url:%s, id:%s", url, resId));
        try {
            // A non-numeric id throws here and is caught, returning false so the cache, package
            // and network steps try the same url.
            int imageId = Integer.parseInt(resId);
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            Drawable drawable = context.getResources().getDrawable(imageId);
            // A drawable that is not a BitmapDrawable also returns false and falls through to the
            // other loaders.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                onImageLoadSuccess(taskId, bitmap, listener);
                return true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "loadImageFromResource url:" + url + " error.", e);
        }
        return false;
    }
}
