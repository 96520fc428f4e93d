/*
 * Serves a bridge action that turns a video source string into a poster image URL for the page,
 * using a JPEG cache keyed by the MD5 of the source. On a cache hit it answers at once. Otherwise
 * the prefix of src picks a loader: resource ids (decoded apml ids, ids with a '|', or ids passed
 * to MultimediaVideoService.buildUrl), directly loadable http, rtmp, file and absolute paths, and
 * a UPS frame request for anything else. Each loaded bitmap goes through saveFileAndNotifyJS,
 * which writes the cache file, turns its path into a local-id URL and sends the success JSON.
 * Failures send a JSON object with success=false, code 2 mostly for bad parameters and 3 for load
 * or save errors.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MRVideoExtension extends SimpleBridgeExtension {

    private final static String TAG = "MRVideoExtension";

    /**
     * Response key under which notifySuccess returns the image URL.
     */
    private static final String ATTR_OUT_FRAME_PATH = "apFilePath";
    /**
     * Request key read for the video source string.
     */
    private static final String ATTR_IN_SRC = "src";

    /**
     * One loader is shared by every call this extension instance handles.
     */
    private BeeImageLoader mImageLoader = new BeeImageLoader("beehive");

    /**
     * Annotated to run on the IO executor type, so the cache-directory lookups and file checks
     * below run there.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPosterFromVideoUrl(@BindingRequest JSONObject jsonObject,
                                      @BindingApiContext ApiContext apiContext,
                                      @BindingNode(Page.class) Page page,
                                      @BindingNode(App.class) App app,
                                      @BindingCallback BridgeCallback bridgeCallback) {

        // A null or empty request is rejected with a bridge error response, not with the JSON
        // failure object used by the later paths.
        if (null == jsonObject || jsonObject.isEmpty()) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(2, "Param Error: src is null!"));
            return;
        }

        String videoPath = jsonObject.getString(ATTR_IN_SRC);

        String tempPath = null;
        try {
            Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            if (context != null) {
                // Prefers the external cache dir and falls back to the internal cache dir when the
                // external one is null, missing or not a directory.
                File tempFile = context.getExternalCacheDir();
                if (tempFile == null || !tempFile.exists() || !tempFile.isDirectory()) {
                    tempFile = context.getCacheDir();
                }
                if (tempFile != null) {
                    tempPath = tempFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            // Any exception leaves tempPath null, and the empty check below reports it.
            LogUtils.error(TAG, e);
        }
        LogUtils.debug(TAG, "onActionCalled, tempPath=" + tempPath);

        if (TextUtils.isEmpty(tempPath)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(2, "Cannot find tempPath"));
            return;
        }

        try {
            // The file name is the lowercase hex MD5 of src plus ".jpg", so repeated calls with
            // the same src share one file; with tempPath "/cache" the result is "/cache/" + 32 hex
            // characters + ".jpg".
            final String savePath = tempPath + "/" + md5(videoPath) + ".jpg";
            LogUtils.debug(TAG, "getPosterFromVideo, savePath=" + savePath);

            File saveFile = new File(savePath);
            // An existing file is reused whatever its age, and no loader runs.
            if (saveFile.exists()) {
                LogUtils.warn(TAG, "getPosterFromVideo, cache valid");
                String localId = encodeToLocalId(savePath);
                LogUtils.debug(TAG, "getPosterFromVideo, localId=" + localId);
                String filePath = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
                LogUtils.debug(TAG, "getPosterFromVideo, localIdToUrl=" + filePath);
                notifySuccess(bridgeCallback, filePath);
                return;
            }

            if (videoPath.startsWith("https://resource/")) {
                LogUtils.debug(TAG, "getPosterFromVideo, local resource, videoId=" + videoPath);

                String videoId = videoPath.replace("https://resource/", "");
                if (!TextUtils.isEmpty(videoId)) {
                    if (videoId.endsWith(".video")) {
                        String videoPath2 = videoId.replace(".video", "");
                        LogUtils.debug(TAG, "getPosterFromVideo, after trim, videoPath=" + videoPath2);
                        if (!TextUtils.isEmpty(videoPath2)) {
                            // apml ids are decoded to a local file path through APMToolService,
                            // and that path is then loaded like any URL.
                            if (videoPath2.startsWith("apml")) {
                                String filePath = decodeToPath(videoPath2);
                                LogUtils.debug(TAG, "getPosterFromVideo, decodeToPath, path=" + filePath);
                                loadBmpFromUrl(filePath, savePath, bridgeCallback);
                            } else if (videoPath2.contains("|")) {
                                String jungleId = videoPath2.substring(videoPath2.indexOf("|") + 1);
                                LogUtils.debug(TAG, "getPosterFromVideo, is localId, videoPath=" + jungleId);
                                mImageLoader.loadFrameFromJungleId(jungleId, new BeeImageLoader.ILoadListener() {
                                    @Override
                                    public void onSuccess(String url, Bitmap bitmap) {
                                        LogUtils.debug(TAG, "getPosterFromVideo, loadFrameFromJungleId success");
                                        saveFileAndNotifyJS(bitmap, savePath, bridgeCallback);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, Exception e) {
                                        LogUtils.error(TAG, e);
                                        notifyJsFail(3, "内部错误：loadFrameFromJungleId 失败", bridgeCallback);
                                    }
                                });
                            } else {
                                // Any other resource id is handed to the video service, which
                                // builds a URL that is then loaded; an empty URL or an exception
                                // counts as error 3.
                                MultimediaVideoService videoService = MicroServiceUtil.getService(MultimediaVideoService.class);
                                if (videoService != null) {
                                    try {
                                        String url = videoService.buildUrl(videoPath2, null);
                                        LogUtils.debug(TAG, "getPosterFromVideo, call buildUrl, url=" + url);
                                        if (!TextUtils.isEmpty(url)) {
                                            loadBmpFromUrl(url, savePath, bridgeCallback);
                                        } else {
                                            notifyJsFail(3, "内部错误：buildUrl返回异常", bridgeCallback);
                                        }
                                    } catch (Exception e) {
                                        LogUtils.error(TAG, e);
                                        notifyJsFail(3, "内部错误：buildUrl返回异常", bridgeCallback);
                                    }
                                } else {
                                    // 服务获取失败
                                    notifyJsFail(3, "内部错误：获取MultiMediaVideoService失败", bridgeCallback);
                                }
                            }
                        } else {
                            notifyJsFail(2, "Param Error: invalid param", bridgeCallback);
                        }
                    } else {
                        notifyJsFail(2, "Param Error: invalid param", bridgeCallback);
                    }
                } else {
                    notifyJsFail(2, "Param Error: invalid param", bridgeCallback);
                }
                // Every outcome of the resource branch has already been reported by a listener or
                // by notifyJsFail, so the method ends here.
                return;
            } else if (videoPath.startsWith("http")
                    || videoPath.startsWith("rtmp")
                    || videoPath.startsWith("/")
                    || videoPath.startsWith("file")) {

                if (videoPath.startsWith("file://")) {
                    videoPath = videoPath.replace("file://", "");
                }
                LogUtils.debug(TAG, "getPosterFromVideo, can play directly, videoPath=" + videoPath);

                loadBmpFromUrl(videoPath, savePath, bridgeCallback);

                return;
            }

            // Any src that matched none of the prefixes above, such as a bare id, is sent to the
            // UPS frame loader with an empty param.
            LogUtils.debug(TAG, "getPosterFromVideo, doUpsRequest");

            Context context = LauncherApplicationAgent.getInstance().getBaseContext();
            mImageLoader.loadFrameFromUps(context, videoPath, "", new BeeImageLoader.ILoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // A null or recycled bitmap returns without sending any response to the page.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    LogUtils.debug(TAG, "loadFrameFromUrl, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                    saveFileAndNotifyJS(bitmap, savePath, bridgeCallback);
                }

                @Override
                public void onFailed(int i, Exception e) {
                    LogUtils.error(TAG, "");
                    notifyJsFail(3, "内部错误：Ups获取首帧图异常", bridgeCallback);
                }
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            notifyJsFail(3, "内部错误：获取首帧图异常", bridgeCallback);
        }
    }

    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset. If MD5 is
     * unavailable, the input itself is returned and used as the file name.
     */
    private String md5(String message) {
        String digest = message;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(message.getBytes());
            byte messageDigest[] = md5.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; ++i) {
                // The 0xFF mask turns the signed byte into 0..255 and %02x pads it to two digits,
                // so byte -1 becomes "ff" and byte 10 becomes "0a"; the digest is always 32
                // characters.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            RVLogger.e(TAG, e);
        }
        return digest;
    }

    /**
     * Returns null when APMToolService cannot be obtained; callers pass that null on to
     * localIdToUrl.
     */
    private String encodeToLocalId(String path) {
        APMToolService apmToolService = MicroServiceUtil.getService(APMToolService.class);
        if (apmToolService != null) {
            String localId = apmToolService.encodeToLocalId(path);
            RVLogger.d(TAG, "encodeToLocalId, localId :" + localId + " path:" + path);
            return localId;
        }
        RVLogger.e(TAG, "apmToolService ==null ");
        return null;
    }

    /**
     * Maps an apml resource id to a local file path through APMToolService; being protected, a
     * subclass can replace the mapping.
     */
    protected String decodeToPath(String path) {
        APMToolService apmToolService = MicroServiceUtil.getService(APMToolService.class);
        return apmToolService.decodeToPath(path);
    }


    /**
     * Sends {"success":true,"apFilePath":url} as the JSON response.
     */
    private void notifySuccess(BridgeCallback bridgeCallback, String filePath) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        jsonObject.put(ATTR_OUT_FRAME_PATH, filePath);
        RVLogger.d(TAG, "notifySuccess, sendBridgeResult, json=" + jsonObject.toJSONString());
        bridgeCallback.sendJSONResponse(jsonObject);
    }

    /**
     * Sends {"success":false,"error":code,"errorMessage":msg}, so the page gets failures in the
     * same shape as successes.
     */
    private void notifyJsFail(int errorCode, String errorMsg, BridgeCallback bridgeCallback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        jsonObject.put("error", errorCode);
        jsonObject.put("errorMessage", errorMsg);
        RVLogger.d(TAG, "notifyJsFail, sendBridgeResult, json=" + jsonObject.toJSONString());
        bridgeCallback.sendJSONResponse(jsonObject);
    }

    /**
     * Loads a bitmap from a URL or local path and stores it through saveFileAndNotifyJS. A null or
     * recycled bitmap in onSuccess is dropped without a response, and onFailed reports code 3.
     */
    private void loadBmpFromUrl(String url, final String savePath, final BridgeCallback bridgeCallback) {
        LogUtils.debug(TAG, "loadBmpFromUrl, url=" + url);
        mImageLoader.loadBitmapFromUrlOrLocalPath(url, new BeeImageLoader.ILoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                LogUtils.debug(TAG, "loadFrameFromUrl success, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                saveFileAndNotifyJS(bitmap, savePath, bridgeCallback);
            }

            @Override
            public void onFailed(int errorCode, Exception e) {
                LogUtils.error(TAG, "loadBmpFromUrl failed, code=" + errorCode + ", e=" + e);
                notifyJsFail(3, "内部错误：获取首帧图异常", bridgeCallback);
            }
        }, false);
    }

    /**
     * Writes the bitmap to savePath as JPEG at quality 90, then answers with the local-id URL of
     * that file. A null bitmap or a file that cannot be opened is reported as code 3.
     */
    private void saveFileAndNotifyJS(Bitmap bitmap, String savePath, BridgeCallback bridgeCallback) {
        if (bitmap == null) {
            LogUtils.error(TAG, "saveFileAndNotifyJS, bitmap is null!");
            notifyJsFail(3, "Param Error: invalid param", bridgeCallback);
            return;
        }
        LogUtils.debug(TAG, "saveFileAndNotifyJS, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
        final File saveFile = new File(savePath);
        // Deletes any existing file first, so the cache entry is replaced and not appended to.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, e);
            notifyJsFail(3, "Save Bitmap failed", bridgeCallback);
            return;
        } finally {
            // The finally block runs on the return path of the catch as well, so the stream is
            // flushed and closed on both paths.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, e);
                }
            }
        }
        // localId is null when APMToolService is unavailable, and that null goes on to
        // localIdToUrl.
        String localId = encodeToLocalId(savePath);
        LogUtils.debug(TAG, "saveFileAndNotifyJS, localId=" + localId);
        String filePath = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
        LogUtils.debug(TAG, "saveFileAndNotifyJS, localIdToUrl=" + filePath);
        notifySuccess(bridgeCallback, filePath);
    }
}
