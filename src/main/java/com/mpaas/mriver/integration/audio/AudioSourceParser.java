/*
 * Sorts an audio src string into a type and turns it into something the player can open, then
 * reports the result through a SourceParserListener on the main thread. Disk paths and http URLs
 * pass through unchanged. Apfile paths are decoded to a local path. Relative paths are read from
 * the app package's ResourceProvider on an IO thread and handed back as a data stream. Every other
 * type is reported as a failure. Each successful String result is mapped back to its source in an
 * LRU cache, and getOriginalPath uses that map to recover the raw URL.
 */
package com.mpaas.mriver.integration.audio;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceProvider;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alipay.mobile.beehive.plugins.utils.PathToLocalUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioSourceParser {
    private static final String TAG = "jsapi:AudioSourceParser";

    /**
     * Maps each successful String result to the source it came from; holds at most 1000 entries
     * and evicts the least recently used. Only doNotify writes to it.
     */
    private static LruCache<String, String> sParsedSourceRecord = new LruCache<>(1000);
    private static LruCache<String, CDNUrlWrapper> sUPSCache = new LruCache<>(1000);

    public interface SourceParserListener {
        /**
         * success says whether newSrc can be used, and needReplaceSrc says whether it replaces
         * source. newSrc is a String for path results and an InputStream for package resources.
         */
        void onParseResult(boolean success, boolean needReplaceSrc, String source, Object newSrc, int srcType, Map<String, Object> log);
    }

    public static final int SRC_INVALID = -1;
    public static final int SRC_DISK_PATH = 0;
    public static final int SRC_APFILE_PATH = 1;
    /**
     * parseSourceType can return this type, but parseSrc has no case for it, so it ends up
     * reported as invalid.
     */
    public static final int SRC_USER_PATH = 2;
    public static final int SRC_RELATIVE_PATH = 3;
    public static final int SRC_HTTP_URL = 5;


    /**
     * Returns newSource itself when no mapping exists. For example, a decoded apfile path returns
     * the apfile src it came from, and an unknown string comes back as given.
     */
    public static String getOriginalPath(String newSource) {
        String originalPath = sParsedSourceRecord.get(newSource);
        originalPath = TextUtils.isEmpty(originalPath) ? newSource : originalPath;
        RVLogger.d(TAG, newSource + " target at raw url :" + originalPath);
        return originalPath;
    }

    public static void parseSrc(final String source,
                                String vid,
                                final Page page,
                                final SourceParserListener listener) {
        // With no listener there is nowhere to report, so nothing runs, not even the package read.
        if (null == listener) {
            return;
        }
        if (TextUtils.isEmpty(source)) {
            // An empty or null src fails with type SRC_INVALID before any prefix test.
            notifyParseResult(listener, false, false, source, source, SRC_INVALID, null);
            return;
        }

        int type = parseSourceType(source);

        switch (type) {
            case SRC_DISK_PATH:
                notifyParseResult(listener, true, false, source, source, type, null);
                break;
            case SRC_APFILE_PATH:
                // needReplaceSrc is true because the decoded local path replaces the apfile src.
                String decodePath = PathToLocalUtil.decodeAbsPath(source, "audio");
                notifyParseResult(listener, true, true, source, decodePath, type, null);
                break;
            case SRC_HTTP_URL:
                notifyParseResult(listener, true, false, source, source, type, null);
                break;
            case SRC_RELATIVE_PATH:
                handleRelativePath(source, type, page, listener);
                break;
            // SRC_USER_PATH and -1 end up here and fail with a null newSrc.
            default:
                notifyParseResult(listener, false, false, source, null, SRC_INVALID, null);
        }
    }


    private static void handleRelativePath(String source,
                                           int type,
                                           Page page,
                                           SourceParserListener listener) {
        getAudioInfoFromPkg(source, listener, type, page);
    }

    private static void notifyParseResult(final SourceParserListener listener,
                                          final boolean success, final boolean needReplaceSrc, final String source,
                                          final Object newSrc, final int srcType, final Map<String, Object> log) {
        if (listener == null) {
            return;
        }
        // The listener is always called on the main thread. From a worker thread, such as the IO
        // read in getAudioInfoFromPkg, the call is posted; on the main thread it runs inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doNotify(listener, success, needReplaceSrc, source, newSrc, srcType, log);
                }
            });
        } else {
            doNotify(listener, success, needReplaceSrc, source, newSrc, srcType, log);
        }
    }


    private static void doNotify(final SourceParserListener listener,
                                 final boolean success, final boolean needReplaceSrc, final String source,
                                 final Object newSrc, final int srcType, final Map<String, Object> log) {
        RVLogger.d(TAG, "Parse " + source + " into " + newSrc + ",success = " + success + ",changed = " + needReplaceSrc + ",extra = " + log);

        // Only String results are recorded, so package streams get no entry; a pass-through src
        // maps to itself.
        if (success && newSrc instanceof String) {
            sParsedSourceRecord.put((String)newSrc, source);
        }

        listener.onParseResult(success, needReplaceSrc, source, newSrc, srcType, log);
    }

    private static void getAudioInfoFromPkg(final String url,
                                            final SourceParserListener listener,
                                            final int type,
                                            final Page page) {
        RVLogger.d(TAG, "getAudioInfoFromPkg...url=" + url);
        ResourceProvider contentProvider = null;
        // Without a page or its app there is no resource context to read from, so the result is a
        // failure.
        if (page != null && page.getApp() != null) {
            ResourceContext resourceContext = ResourceContextManager.getInstance().get(page.getApp().getAppId());
            if (resourceContext != null) {
                contentProvider = resourceContext.getContentProvider();
            }
            // A missing provider or an empty url fails right away on the calling thread.
            if (contentProvider == null || TextUtils.isEmpty(url)) {
                loadRelativeAudioResult(null, page, listener, url, type);
                return;
            }
            final ResourceProvider finalProvider = contentProvider;

            // The package read runs on the IO executor, and its result reaches the listener
            // through the main-thread post in notifyParseResult.
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    Resource rsp = finalProvider.getContent(url);
                    loadRelativeAudioResult(rsp, page, listener, url, type);
                }
            });
        } else {
            loadRelativeAudioResult(null, page, listener, url, type);
        }

    }

    private static void loadRelativeAudioResult(Resource rsp, Page page, SourceParserListener listener, String source, int srcType) {
        RVLogger.d(TAG, "onGetResponse### rsp =  " + rsp);
        // Writes a stack trace to the trace log as an error on every call; nothing is thrown.
        LoggerFactory.getTraceLogger().error("BeehiveAudio-PlayerInstance", new RuntimeException("Not crash,Just record calling stack."));
        WebResourceResponse newRsp = null;
        if (rsp != null) {
            newRsp = new WebResourceResponse(rsp.getMimeType(), rsp.getEncoding(), rsp.getStream());
            // setResponseHeaders exists only from API 21, so older devices get the response
            // without the CORS header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                // page is non-null here, because rsp is only non-null on the path that already
                // checked page.
                headers.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(page.getPageURI()));
                newRsp.setResponseHeaders(headers);
            }
        }

        // Success requires a non-null stream; newSrc is then that stream and needReplaceSrc is
        // true.
        if (newRsp != null && newRsp.getData() != null) {
            notifyParseResult(listener, true, true, source, newRsp.getData(), srcType, null);
        } else {
            notifyParseResult(listener, false, false, source, null, srcType, null);
        }
    }

    private static int parseSourceType(String source) {
        int result = -1;
        if (TextUtils.isEmpty(source)) {
            RVLogger.d(TAG, "parseSourceType### src EMPTY!");
            return result;
        }

        if (PathToLocalUtil.isAPFilePath(source, "audio")) {
            result = SRC_APFILE_PATH;
        } else if (source.startsWith(File.separator) || source.startsWith("file:")) {
            result = SRC_DISK_PATH;
        } else if (source.startsWith("https://usr")) {
            result = SRC_USER_PATH;
        } else if (source.startsWith("http")) {
            //URL
            result = SRC_HTTP_URL;
        } else if (source.contains(".") || source.contains("/")) {
            result = SRC_RELATIVE_PATH;
        }


        RVLogger.d(TAG, "parseSourceType### src = " + source + ", type = " + result);
        return result;
    }

     /**
      * Pairs a vid with a CDN URL. mExpiredAt is the creation time plus 14,400,000 ms (4 × 3600 ×
      * 1000).
      */
     static class CDNUrlWrapper {
        public CDNUrlWrapper(String vid, String cdnUrl) {
            mVid = vid;
            mCdnUrl = cdnUrl;
            // 4小时后过期
            mExpiredAt = System.currentTimeMillis() + 14400000L;
        }

        /**
         * Counts as expired from the exact millisecond mExpiredAt is reached, since the comparison
         * is <=.
         */
        private boolean isExpired() {
            return mExpiredAt <= System.currentTimeMillis();
        }

        public String mVid;
        public String mCdnUrl;
        public long mExpiredAt;

        @Override
        public String toString() {
            return "CDNUrlWrapper{" +
                    "mVid='" + mVid + '\'' +
                    ", mCdnUrl='" + mCdnUrl + '\'' +
                    ", mExpiredAt=" + mExpiredAt +
                    '}';
        }
    }
}
