/*
 * Serves the downloadFile and operateDownloadTask bridge calls for a page. downloadFile runs on an
 * IO thread and sends a "url" that does not start with "http" to base64 image decoding. Any other
 * url first goes through a cache check, then an HttpURLConnection GET whose body is streamed into
 * a temp path that FileCache builds from the app id and user id. A running download registers a
 * handle in downloadHandles under its task id, and operateDownloadTask sets that handle's abort
 * flag, which the read loop checks between chunks. Progress is pushed to the render as
 * downloadTaskStateChange events, results come back as tempFilePath and apFilePath, and failures
 * come back with error code 12.
 */
package com.mpaas.mriver.jsapi.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils;
import com.alibaba.ariver.commonability.file.FileCache;
import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.point.network.WebResourceResponseHandlePoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.jsapi.storage.ConfigCenter;
import com.mpaas.mriver.jsapi.util.MRCookieUtil;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class FileDownloadBridgeExtension extends SimpleBridgeExtension {
    /**
     * Per-download state shared between the download thread and operateDownloadTask; abort is
     * volatile because a different thread sets it than the one that reads it in the loop.
     */
    private static class DownloadFileHandle {
        public float progress;
        public long totalBytesExpectedToWrite;
        public long totalBytesWritten;
        public String downloadTaskId;
        public volatile boolean abort = false;
        public String tempFilePath;

        DownloadFileHandle() {
        }

        /**
         * Only raises the flag, so a read already blocked on the network is not interrupted; the
         * loop stops before its next read.
         */
        final void cancel() {
            abort = true;
        }
    }

    /**
     * Keyed by the string form of the task id; entries are added only for a non-empty id and
     * removed in downloadFromUrl's finally block, so lookups after completion find nothing.
     */
    private Map<String, DownloadFileHandle> downloadHandles = new ConcurrentHashMap<>();

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void downloadFile(@BindingParam(value = "url", required = true) String url,
                             @BindingParam("downloadTaskId") int downloadTaskId,
                             @BindingRequest JSONObject param,
                             @BindingCallback BridgeCallback callback,
                             @BindingNode(Page.class) Page page) {
        // This string is both the key for downloadHandles and the id sent in progress events, so
        // operateDownloadTask must pass the same decimal text, e.g. "7" for task 7.
        String downloadTaskIdStr = "";
        try {
            downloadTaskIdStr = String.valueOf(downloadTaskId);
        } catch (Throwable t) {
            RVLogger.e("FileDownloadBridgeExten", t);
        }
        RVLogger.d("FileDownloadBridgeExten", "downloadFile, url is " + url);
        RVLogger.d("FileDownloadBridgeExten", "downloadFile, downloadTaskId is " + downloadTaskIdStr);

        if (TextUtils.isEmpty(url)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // "https" also starts with "http", so both schemes download over the network; every other
        // value, such as a data URI, is treated as base64 image data.
        if (!url.startsWith("http")) {
            saveBase64Image(downloadTaskIdStr, url, callback, page);
        } else {
            downloadFromUrl(downloadTaskIdStr, url, page, param, callback);
        }
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse operateDownloadTask(@BindingParam(value = "downloadTaskId", required = true) String downloadTaskId) {
        // An unknown or finished id is not an error: SUCCESS is returned either way.
        DownloadFileHandle handle = downloadHandles.get(downloadTaskId);
        if (handle != null) {
            handle.cancel();
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Skipped entirely for an empty id, so no event carries a blank task id.
     */
    private static void notifyProgress(String downloadTaskId, Page page, long totalBytesWriten, long totalBytesExpectedToWrite) {
        if (TextUtils.isEmpty(downloadTaskId)) {
            RVLogger.d("FileDownloadBridgeExten", "empty task id, won't notify progress change.");
            return;
        }

        // Integer percent computed in long arithmetic before the cast, e.g. 512 of 2048 bytes
        // gives 51200 / 2048 = 25; an expected size of 0 or -1 (unknown) reports 0.
        int progress = totalBytesExpectedToWrite > 0 ? (int) (totalBytesWriten * 100 / totalBytesExpectedToWrite) : 0;
        JSONObject data = new JSONObject();
        data.put("downloadTaskId", downloadTaskId);
        data.put("progress", progress);
        data.put("totalBytesWritten", totalBytesWriten);
        data.put("totalBytesExpectedToWrite", totalBytesExpectedToWrite);
        MREngineUtils.sendToRender(page.getRender(),"downloadTaskStateChange", data, null);
    }

    private static void saveBase64Image(String downloadTaskId, String url, BridgeCallback callback, Page page) {
        String suffix = "png";
        RVLogger.d("FileDownloadBridgeExten", "url type is base64");
        JSONObject data = new JSONObject();
        Bitmap bitmap = null;
        try {
            suffix = H5ImageUtil.getExtensionFromBase64(url);
            // Any decoding exception is only logged; a null bitmap below turns it into
            // INVALID_PARAM.
            bitmap = H5ImageUtil.base64ToBitmap(url);
        } catch (Exception e) {
            RVLogger.e("FileDownloadBridgeExten", e);
        }

        if (bitmap == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Only jpg or jpeg yield JPEG; any other suffix, including null, is reset to png so the
        // file name matches the format actually written.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if ("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            suffix = "png";
        }
        Context context = MRAppUtil.getAppContext();
        FileCache fileCache = new FileCache(context, page.getApp().getAppId(), MRAccountUtil.getUserId());
        String newPath = fileCache.getTempPath(context, url, suffix);
        try {
            // When the file cannot be created nothing is written and data stays empty, which
            // selects the error response below.
            if (FileUtils.create(newPath, true)) {
                H5ImageUtil.writeImage(bitmap, format, newPath);

                long totalBytes = 0;
                if (bitmap != null) {
                    // This is the decoded in-memory size, not the file size, e.g. a 100x50
                    // ARGB_8888 bitmap gives 400 row bytes × 50 = 20000; passing it as both
                    // written and expected reports 100 percent.
                    totalBytes = bitmap.getRowBytes() * bitmap.getHeight();
                }
                notifyProgress(downloadTaskId, page, totalBytes, totalBytes);

                String sendId = AOMPFileTinyAppUtils.encodeToLocalId(newPath);
                String url1 = H5ResourceHandlerUtil.localIdToUrl(sendId, "image");
                data.put("tempFilePath", newPath);
                data.put("apFilePath", url1);
            }
        } catch (Throwable t) {
            RVLogger.e("FileDownloadBridgeExten", t);
        }

        // An empty data object means either creation failed or an exception was thrown before
        // tempFilePath was put.
        if (data.size() == 0) {
            int errorCode = 12;
            data.put("error", errorCode);
            String errorMessage = "保存失败";
            data.put("errorMessage", errorMessage);
        }
        callback.sendJSONResponse(data);
    }

    /**
     * Returns true only after it has already sent the response, so the caller must stop; a cached
     * file counts only if it exists and is non-empty.
     */
    private static boolean useCachedFile(String url, BridgeCallback callback, Page page) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String enableDownloadFileCache = configService.getConfig("enable_download_file_cache", "");
        // Only the exact value "false" disables the cache; an empty or any other value leaves it
        // on.
        if(TextUtils.equals("false", enableDownloadFileCache)) {
            return false;
        }
        String suffix = FileUtils.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(suffix)) {
            suffix = "";
        }

        Context context = MRAppUtil.getAppContext();
        FileCache fileCache = new FileCache(context, page.getApp().getAppId(), MRAccountUtil.getUserId());
        String newPath = fileCache.getTempPath(context, url, suffix);
        File file = new File(newPath);

        String type = AOMPFileTinyAppUtils.getTypeFromMimeType(FileUtils.getMimeType(url));
        boolean cached = FileUtils.exists(file) && file.length() > 0;
        if (cached) {
            String sendId = AOMPFileTinyAppUtils.encodeToLocalId(newPath);
            String url1 = H5ResourceHandlerUtil.localIdToUrl(sendId, type);
            JSONObject data = new JSONObject();
            data.put("tempFilePath", newPath);
            data.put("apFilePath", url1);
            callback.sendJSONResponse(data);
            return true;
        } else {
            return false;
        }
    }

    private static void applyRequestHeaders(String url, HttpURLConnection connection, JSONObject param) {
        // Stored cookies are added first and caller headers after via addRequestProperty, which
        // appends, so a caller "Cookie" header adds a value rather than replacing the stored one.
        String cookie = MRCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            connection.addRequestProperty("Cookie", cookie);
        }

        try {
            JSONObject headers = param.getJSONObject("header");
            if (headers != null && headers.size() > 0) {
                for (String name : headers.keySet()) {
                    connection.addRequestProperty(name, headers.getString(name));
                }
            }
        } catch (Exception e) {
            // a malformed "header" parameter is ignored
        }
    }

    /**
     * Ends with exactly one callback response on each path: cached file, status error, abort,
     * exception or success.
     */
    private void downloadFromUrl(String downloadTaskId, String urlStr, Page page, JSONObject param, BridgeCallback callback) {
        if (useCachedFile(urlStr, callback, page)) {
            return;
        }

        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection connection = null;
        boolean downloadSuccess = false;
        String tempPath = null;
        String typeFromMimeType = "";
        try {
            DownloadFileHandle handle = new DownloadFileHandle();
            // With an empty id the handle still tracks progress locally but is unreachable from
            // operateDownloadTask.
            if (!TextUtils.isEmpty(downloadTaskId)) {
                handle.downloadTaskId = downloadTaskId;
                downloadHandles.put(downloadTaskId, handle);
            }
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Only a read timeout is set, so connect time is bounded by the connection's default.
            connection.setReadTimeout(60 * 1000);
            applyRequestHeaders(urlStr, connection, param);
            connection.connect();

            int replyCode = connection.getResponseCode();
            // With the config check off, a 4xx/5xx status continues;
            // HttpURLConnection.getInputStream then throws, and the catch block sends the
            // exception text as the error.
            if (replyCode >= 400) {
                if (ConfigCenter.enableCheckDownloadUrl()) {
                    String errorMessage = "download failed";
                    sendErrorResponse(callback, errorMessage);
                    return;
                }
            }
            // The body is unzipped only if the config switch enableGZIP is also on; otherwise the
            // compressed bytes are saved as received.
            boolean isGzipEncoding = "gzip".equalsIgnoreCase(connection.getContentEncoding());

            String mimeType = connection.getContentType();
            String suffix = "";
            if (!TextUtils.isEmpty(mimeType)) {
                // The type derived here decides the apFilePath type and whether the image hand-off
                // runs after the download.
                typeFromMimeType = AOMPFileTinyAppUtils.getTypeFromMimeType(mimeType);
                suffix = getExtensionFromMimeType(mimeType);
            }

            long contentLength = connection.getContentLength();

            Map<String, List<String>> headerMap = connection.getHeaderFields();
            // Set-Cookie values are saved under this url so later requests pick them up in
            // applyRequestHeaders; the null key HttpURLConnection uses for the status line never
            // matches.
            for( String key : headerMap.keySet() ){
                if ( "set-cookie".equalsIgnoreCase(key) ) {
                    List<String> cookies = headerMap.get(key);
                    for (String cookie : cookies) {
                        MRCookieUtil.setCookie(urlStr, cookie);
                        RVLogger.d("FileDownloadBridgeExten", "insert cookie:" + cookie + " , for " + urlStr);
                    }
                }
            }

            // get from url
            if (TextUtils.isEmpty(suffix)) {
                suffix = FileUtils.getFileExtensionFromUrl(urlStr);
            }

            Context context = MRAppUtil.getAppContext();
            FileCache fileCache = new FileCache(context, page.getApp().getAppId(), MRAccountUtil.getUserId());
            tempPath = fileCache.getTempPath(context, urlStr, suffix);
            handle.tempFilePath = tempPath;
            // Its result is ignored; if the path is unusable, the FileOutputStream below throws
            // and the catch block reports it.
            FileUtils.create(tempPath);
            File file = new File(tempPath);
            os = new FileOutputStream(file);
            is = connection.getInputStream();
            if (isGzipEncoding && ConfigCenter.enableGZIP()) {
                is = new GZIPInputStream(is);
            }

            // With gzip the header length counts compressed bytes, which would not match decoded
            // bytes, so the size is marked unknown (-1).
            if (contentLength <= 0 || is instanceof GZIPInputStream) {
                contentLength = -1;
            }

            int buflen = 1024;
            byte[] buffer = new byte[buflen];
            int len;
            float oldProgress = 0;
            long totalBytesWritten = 0;
            // abort is tested before each read, so a cancel takes effect after at most one more
            // 1024-byte chunk.
            while (!handle.abort && (len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                totalBytesWritten += len;
                handle.totalBytesWritten = totalBytesWritten;
                handle.totalBytesExpectedToWrite = contentLength;

                float progress = 0;
                boolean inform2H5 = false;
                if (contentLength > 0) {
                    // Notifications are limited to rises in the rounded percent, e.g. a
                    // 1048576-byte body read 1024 bytes at a time makes 1024 reads but about 100
                    // events; the equality test below still reports the final chunk.
                    progress = totalBytesWritten / (float) contentLength * 100;
                    progress = Math.round(progress);

                    if (progress > oldProgress || handle.totalBytesWritten == handle.totalBytesExpectedToWrite) {
                        oldProgress = progress;
                        inform2H5 = true;
                    }
                } else {
                    // unknown length: notify on every chunk
                    inform2H5 = true;
                }

                if (inform2H5) {
                    handle.progress = progress;
                    notifyProgress(downloadTaskId, page, totalBytesWritten, contentLength);
                }
            }
            os.flush();

            // An aborted download leaves downloadSuccess false, so the partial file is deleted in
            // finally.
            if (!handle.abort) {
                String sendId = AOMPFileTinyAppUtils.encodeToLocalId(tempPath);
                if (TextUtils.isEmpty(typeFromMimeType)) {
                    mimeType = FileUtils.getMimeType(urlStr);
                    typeFromMimeType = AOMPFileTinyAppUtils.getTypeFromMimeType(mimeType);
                }
                String url1 = H5ResourceHandlerUtil.localIdToUrl(sendId, typeFromMimeType);
                JSONObject data = new JSONObject();
                data.put("tempFilePath", tempPath);
                data.put("apFilePath", url1);
                downloadSuccess = true;
                callback.sendJSONResponse(data);

                try {
                    File resultFile = new File(tempPath);
                    // Diagnostic only; the response has already been sent.
                    boolean error = !resultFile.exists();
                    RVLogger.d("FileDownloadBridgeExten", "tempPath:" + tempPath + ";apFilePath:" + url1 + ";error:" + error);
                } catch (Exception e) {
                    RVLogger.d("FileDownloadBridgeExten", "tempPath:" + tempPath + ";apFilePath:" + url1);
                }
            } else {
                sendErrorResponse(callback, "download abort");
            }
        } catch (Throwable t) {
            RVLogger.e("FileDownloadBridgeExten", t);
            sendErrorResponse(callback, t.toString());
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
            // Runs on every exit path so a later cancel with this id finds no stale handle.
            downloadHandles.remove(downloadTaskId);
            if (!downloadSuccess) {
                try {
                    if (!TextUtils.isEmpty(tempPath)) {
                        // delete temp file
                        new File(tempPath).delete();
                    }
                } catch (Throwable t) {
                    RVLogger.e("FileDownloadBridgeExten", t);
                }
            }
        }
        // After responding, an image download is passed as bytes to the page's
        // WebResourceResponseHandlePoint on this thread, with an empty data object.
        if (downloadSuccess && TextUtils.equals(typeFromMimeType, "image")) {
            if (!TextUtils.isEmpty(tempPath)) {
                final JSONObject data = new JSONObject();
                WebResourceResponseHandlePoint handleExtension = ExtensionPoint.as(WebResourceResponseHandlePoint.class).node(page).create();
                handleExtension.onHandleResponse(urlStr, false, false,
                        com.mpaas.mriver.jsapi.util.FileUtils.fileToByte(new File(tempPath)), "", data);
            }
        }
    }

    /**
     * Returns null for an empty input or for a type that Android's MimeTypeMap does not know; the
     * caller then falls back to the url's extension.
     */
    public static String getExtensionFromMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * Uses the same code 12 as the base64 failure path; with a null callback nothing is sent.
     */
    private static void sendErrorResponse(BridgeCallback callback, String errorMessage) {
        if (callback != null) {
            JSONObject data = new JSONObject();
            int errorCode = 12;
            data.put("error", errorCode);
            if (errorMessage != null) {
                data.put("errorMessage", errorMessage);
            }
            callback.sendJSONResponse(data);
        }
    }
}
