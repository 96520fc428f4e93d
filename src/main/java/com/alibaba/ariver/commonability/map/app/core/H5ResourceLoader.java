/*
 * Supplies map resources (raw data, images and text) to the map view, limits how many loads run at
 * once, and sends each source either to the network or to the app's own resource lookup. load
 * wraps each request in an action that starts at once while fewer than five are in flight and
 * otherwise waits in a queue; each completion frees its slot and starts at most one queued action.
 * loadData picks the route: external http(s) URLs are fetched over the network and fall back to
 * the session lookup when that returns null, and every other source goes straight to the session
 * lookup. Heavy work runs on IO executor threads, and results are posted to the main thread.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.H5FileUtil;
import com.alibaba.ariver.commonability.file.H5UrlHelper;
import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.api.net.RVMapImageService;
import com.alibaba.ariver.commonability.map.api.net.RVMapInputStreamListener;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.content.NetworkStream;
import com.alibaba.ariver.zebra.ZebraLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class H5ResourceLoader extends ZebraLoader {

    /**
     * Cap on actions counted as running; further loads wait in mPendingActions until a slot frees
     * or the 3000 ms stall check in tryToRunPendingAction passes.
     */
    private static final int MAX_RUNNING_TASKS = 5;
    private static final String TAG = "RVMap:H5ResourceLoader";

    private H5MapContainer mMapContainer;
    /**
     * Wall-clock time of the last action start or completion; tryToRunPendingAction compares the
     * clock against it to detect a stalled pipeline.
     */
    private AtomicLong mActiveTime = new AtomicLong();
    /**
     * Actions that have started but not completed. These and the pending queue use thread-safe
     * collections since load and completion callbacks need not run on the same thread.
     */
    private List<Runnable> mRunningActions = new CopyOnWriteArrayList<>();
    private Queue<Runnable> mPendingActions = new ConcurrentLinkedQueue<>();

    public H5ResourceLoader(H5MapContainer mapContainer) {
        mMapContainer = mapContainer;
    }

    @Override
    public void load(final String source, final String mimeType, final OnLoadResourceCallback callback) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The action keeps a reference to itself so its completion removes exactly this
                // entry from mRunningActions.
                final Runnable currentAction = this;
                loadData(source, mimeType, new OnLoadResourceCallback() {
                    @Override
                    public void onComplete(WebResourceResponse response) {
                        if (callback != null) {
                            callback.onComplete(response);
                        }

                        // The slot is released only after the caller's callback has run, and the
                        // next queued action is then tried without the delay rule because a slot
                        // has just been freed.
                        mRunningActions.remove(currentAction);
                        if (mMapContainer.debuggable) {
                            RVLogger.d(TAG, "load onComplete: running tasks -> " + mRunningActions.size());
                        }
                        // Refreshing the active time marks progress, which pushes back the 3000 ms
                        // stall override for queued actions.
                        mActiveTime.set(System.currentTimeMillis());
                        tryToRunPendingAction(false);
                    }
                });
            }
        };

        // Below the cap the action is recorded and started synchronously on the calling thread;
        // loadData itself hands slow work to IO threads.
        if (mRunningActions.size() < MAX_RUNNING_TASKS) {
            mRunningActions.add(action);
            mActiveTime.set(System.currentTimeMillis());
            action.run();
        } else {
            // At the cap the action is queued, and the delayed check still starts it if nothing
            // has started or finished for over 3000 ms, so one hung request cannot hold the queue
            // forever; in that case the running list grows past MAX_RUNNING_TASKS.
            mPendingActions.offer(action);
            tryToRunPendingAction(true);
        }
    }

    /**
     * Starts at most one queued action per call. delay=false only checks for a free slot;
     * delay=true also allows a start past the cap once more than 3000 ms have passed since
     * mActiveTime.
     */
    private void tryToRunPendingAction(boolean delay) {
        final boolean enoughTaskSlot = mRunningActions.size() < MAX_RUNNING_TASKS;
        long now = 0;
        // Because of short-circuit evaluation, now is assigned only when no slot is free and delay
        // is true; e.g. with mActiveTime at 10000 and the clock at 13500, the gap 3500 exceeds
        // 3000 and the action runs.
        final boolean shouldRun = enoughTaskSlot || (delay && ((now = System.currentTimeMillis()) - mActiveTime.get()) > 3000);
        if (shouldRun) {
            Runnable pendingAction = mPendingActions.poll();
            if (pendingAction != null) {
                mRunningActions.add(pendingAction);
                // Reuses the timestamp taken above when there is one; now stays 0 when the
                // free-slot test short-circuited, so the clock is read here instead.
                mActiveTime.set(now == 0 ? System.currentTimeMillis() : now);
                pendingAction.run();
                if (mMapContainer.debuggable) {
                    RVLogger.d(TAG, "try to run success: running tasks -> " + mRunningActions.size()
                            + " pending tasks -> " + mPendingActions.size());
                }
            }
        }
    }

    /**
     * Routes a source to the session lookup or the network and reports the outcome through
     * callback.
     */
    private void loadData(final String source, String mimeType, final OnLoadResourceCallback callback) {
        // A null or empty source completes with null, posted to the main thread when called from
        // elsewhere.
        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
            return;
        }
        final boolean isWebResource = source.startsWith("http:") || source.startsWith("https:");
        if (isWebResource) {
            // These two https prefixes are treated as internal and go to the session lookup
            // instead of the network; loadImage likewise keeps them out of the web bitmap cache.
            final boolean isInternalWebResource = source.startsWith("https://resource/")
                    || source.startsWith("https://usr/");
            if (isInternalWebResource) {
                loadDataFromSession(source, callback);
                return;
            }
            // The start time is read only in debug mode, where the elapsed milliseconds are
            // logged.
            final long beginTag = mMapContainer.debuggable ? System.currentTimeMillis() : 0;
            //from web
            OnLoadResourceCallback onLoadResourceCallback = new OnLoadResourceCallback() {
                @Override
                public void onComplete(WebResourceResponse response) {
                    if (callback != null) {
                        // A null network result triggers a second attempt through the session
                        // lookup. Both this retry and the success path run only when callback is
                        // non-null, since the wrapper does nothing otherwise.
                        if (response != null) {
                            if (mMapContainer.debuggable) {
                                final long endTag = System.currentTimeMillis();
                                RVLogger.d("RVEmbedMapView", "loadData from web success: " + source + " -> "
                                        + (endTag - beginTag) + "ms");
                            }
                            callback.onComplete(response);
                        } else {
                            if (mMapContainer.debuggable) {
                                RVLogger.d("RVEmbedMapView", "loadData from web failure, we will fallback: " + source);
                            }
                            loadDataFromSession(source, callback);
                        }
                    }
                }
            };
            if (TextUtils.equals("image/*", mimeType)) {
                loadImageFromWeb(source, mimeType, onLoadResourceCallback);
            } else {
                loadDataFromWeb(source, mimeType, onLoadResourceCallback);
            }
        } else {
            //from h5 session
            loadDataFromSession(source, callback);
        }
    }

    /**
     * Resolves a source through the app's ResourceLoadPoint extension on an IO thread. It
     * completes with the resource wrapped in a WebResourceResponse, or with null when there is no
     * page, no app or no resource.
     */
    private void loadDataFromSession(final String source, final OnLoadResourceCallback callback) {
        Page page = mMapContainer.getPage();
        final App app = page != null ? page.getApp() : null;
        if (app != null) {
            ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    // A source whose URI has no scheme, such as img/a.png, is joined to the
                    // onlineHost start parameter before lookup; a source that fails to parse is
                    // used unchanged.
                    Uri uri = UrlUtils.parseUrl(source);
                    //we should combine source for local resources
                    String originUrl = uri != null && TextUtils.isEmpty(uri.getScheme())
                            ? FileUtils.combinePath(BundleUtils.getString(app.getStartParams(), "onlineHost"), source)
                            : source;
                    // The load point is created on this app's extension node, so the lookup is
                    // scoped to the current app.
                    ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create();
                    ResourceLoadContext resourceLoadContext = ResourceLoadContext.newBuilder().originUrl(originUrl).build();
                    Resource resource = resourceLoadPoint.load(resourceLoadContext);
                    final WebResourceResponse response;

                    if (resource != null) {
                        // The resource's own mime type, encoding and stream are passed through
                        // without copying or decoding.
                        response = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
                    } else {
                        response = null;
                    }

                    if (callback != null) {
                        if (ExecutorUtils.isMainThread()) {
                            callback.onComplete(response);
                        } else {
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(response);
                                }
                            });
                        }
                    }
                    // The error is logged after the callback has been dispatched, so logging does
                    // not delay delivery.
                    if (response == null) {
                        RVLogger.e("RVEmbedMapView", "loadDataFromSession error: " + source);
                    }
                }
            });
        } else {
            // With no page or app there is nothing to resolve against, so the result is null.
            if (callback != null) {
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Downloads the whole body into memory on an IO thread. It then completes on the main thread
     * with a UTF-8 response whose mime type comes from the URL path, or with null when the read
     * returns nothing or anything is thrown.
     */
    private void loadDataFromWeb(final String source, final String mimeType, final OnLoadResourceCallback callback) {
        RVLogger.d("RVEmbedMapView", "loadDataFromWeb: " + mimeType + " -> " + source);
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                NetworkStream networkStream = null;
                final InputStream inputStream;
                try {
                    networkStream = new NetworkStream(source, null);
                    // Reading everything into a byte array lets the finally block close the
                    // network stream while the callback still receives a readable in-memory
                    // stream.
                    byte[] data = IOUtils.readToByte(networkStream);

                    if (data != null) {
                        inputStream = new ByteArrayInputStream(data);
                    } else {
                        inputStream = null;
                    }

                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (inputStream == null) {
                                    callback.onComplete(null);
                                } else {
                                    // The content type is derived from the URL path, not from any
                                    // response header.
                                    String contentType = H5FileUtil.getMimeType(
                                            H5UrlHelper.getPath(source));
                                    callback.onComplete(new WebResourceResponse(contentType, "UTF-8", inputStream));
                                }
                            }
                        }
                    });
                } catch (Throwable t) {
                    RVLogger.e("RVEmbedMapView", t);
                    // The failure is logged and reported under this tag, then turned into a null
                    // result so the waiting chain still completes and loadData can fall back to
                    // the session lookup.
                    mMapContainer.reportController.reportException("H5ResourceLoader#loadDataFromWeb", t.getMessage());
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(null);
                            }
                        }
                    });
                } finally {
                    // Runs on both success and failure; networkStream is still null here if its
                    // constructor threw.
                    IOUtils.closeQuietly(networkStream);
                }
            }
        });
    }

    /**
     * Fetches an image through the pooled RVMapImageService, or through the plain byte download
     * when no service is available. The response keeps the requested mime type and uses UTF-8 as
     * its encoding.
     */
    private void loadImageFromWeb(final String source, final String mimeType, final OnLoadResourceCallback callback) {
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                RVMapImageService imageService = MapProxyPool.INSTANCE.mapImageService.get(true);
                if (imageService == null) {
                    RVLogger.w("RVEmbedMapView", "RVMapImageService is null, start load image directly");
                    loadDataFromWeb(source, mimeType, callback);
                } else {
                    RVLogger.d("RVEmbedMapView", "loadImageFromWeb: " + source);
                    imageService.getImageWithByte(source, new RVMapInputStreamListener() {
                        @Override
                        public void onGetInput(final InputStream inputStream) {
                            // Delivery is posted to the main thread whatever thread the service
                            // calls back on; a null stream becomes a null response.
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        if (inputStream == null) {
                                            callback.onComplete(null);
                                        } else {
                                            callback.onComplete(
                                                    new WebResourceResponse(mimeType, "UTF-8", inputStream));
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Produces a Bitmap. Empty sources complete with null, and a cached web bitmap is returned at
     * once when the web cache is enabled. Anything else goes through the resource-callback
     * overload of loadImage and is decoded on an IO thread.
     */
    @Override
    public void loadImage(final String source, final OnLoadImageCallback callback) {
        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
            return;
        }

        // The cache is checked only when the map configuration enables it; a hit bypasses the
        // network and the task queue.
        if (mMapContainer.configController.isMapWebCacheEnabled()) {
            final Bitmap cache = BitmapCache.INSTANCE.getCacheOfWeb(source);
            if (cache != null) {
                if (mMapContainer.debuggable) {
                    RVLogger.d("RVEmbedMapView", "H5ResourceLoader#loadImage: hit cache -> " + source);
                }
                if (callback != null) {
                    if (ExecutorUtils.isMainThread()) {
                        callback.onComplete(cache);
                    } else {
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(cache);
                            }
                        });
                    }
                }
                return;
            }
        }

        loadImage(source, new OnLoadResourceCallback() {
            @Override
            public void onComplete(WebResourceResponse response) {
                // A missing response completes with null at once and is logged to the map debug
                // logger without any decoding.
                if (response == null) {
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                    mMapContainer.debugLogger.e("Map", "load image error: " + source);
                    return;
                }
                // Decoding runs on an IO thread, and only the finished bitmap, or null, is posted
                // back to the main thread.
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = H5MapUtils.decodeStream(response.getData());
                        // Only bitmaps that decoded successfully from external http(s) URLs are
                        // cached. Internal https prefixes and session paths are left out, matching
                        // the routing in loadData.
                        if (bitmap != null && mMapContainer.configController.isMapWebCacheEnabled()) {
                            final boolean isWebResource = source.startsWith("http:") || source.startsWith("https:");
                            final boolean isInternalWebResource = source.startsWith("https://resource/")
                                    || source.startsWith("https://usr/");
                            //just cache the online resources
                            if (isWebResource && !isInternalWebResource) {
                                BitmapCache.INSTANCE.putCacheOfWeb(source, bitmap);
                            }
                        }
                        if (bitmap == null) {
                            mMapContainer.debugLogger.e("Map", "decode image error: " + source);
                        }
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onComplete(bitmap);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Produces text in the given charset, defaulting to UTF-8 when it is null or empty. The
     * response comes from the resource-callback overload of loadText and is converted on an IO
     * thread. It completes with null when the response is missing or the conversion fails.
     */
    @Override
    public void loadText(final String source, String charset, final OnLoadTextCallback callback) {
        final String finalCharSet = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        loadText(source, new OnLoadResourceCallback() {
            @Override
            public void onComplete(WebResourceResponse response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                    mMapContainer.debugLogger.e("Map", "load text error: " + source);
                    return;
                }
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        final String text = streamToText(response.getData(), finalCharSet);
                        if (text == null) {
                            mMapContainer.debugLogger.e("Map", "decode text error: " + source);
                        }
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onComplete(text);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream and decodes it with the charset. Any exception, including an
     * unsupported charset name, is logged and reported, and the method returns null. The stream is
     * closed in either case.
     */
    private String streamToText(InputStream inputStream, String charset) {
        try {
            byte[] bytes = IOUtils.readToByte(inputStream);
            return new String(bytes, charset);
        } catch (Exception e) {
            RVLogger.e("RVEmbedMapView", e);
            mMapContainer.reportController.reportException("H5ResourceLoader#streamToText", e.getMessage());
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }
}
