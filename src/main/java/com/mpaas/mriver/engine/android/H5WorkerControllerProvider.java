/*
 * Connects a web worker to the native bridge and to the pages and renders of the app. Resource
 * requests from the worker are served through the resource load point of the top app's active
 * page. Bridge messages from the worker are parsed and dispatched: "postMessage" calls go to the
 * render named by viewId, and other calls go to the native bridge, with results sent back to the
 * worker keyed by their callbackId. Synchronous jsapi requests block the calling thread on a
 * ConditionVariable until the result arrives or a timeout passes. Work that needs a page or a
 * ready render is deferred through ready listeners, and the engine router, UI handler and last
 * matched page are cached lazily.
 */
package com.mpaas.mriver.engine.android;

import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.proxy.RVJSApiHandlerProxy;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5WorkerControllerProvider {

    protected static String TAG = "H5WorkerControllerProvider";

    private static final String ALIPAY_JS_BRIDGE_READY = "AlipayJSBridgeReady";
    private static final String VIEW_ID = "viewId";
    private static final String BRIDGE_MSG_HEADER = "h5container.message: ";
    private static Set<String> mSyncJsapiSet;
    private static List<String> mAsyncJsapiList;
    private final int RETRY_DELAY_MS = 100;
    protected H5Worker mWorker;
    protected boolean mIsFirstJsApi = true;
    private boolean mIsFirstMessage = true;
    private boolean mEnableH5PageCache = true;
    private final App mApp;
    private EngineRouter mEngineRouter;
    private Handler mUiHandler;
    /**
     * Weakly held so a closed page can still be collected. It is set only by the stack scan in
     * getTargetH5Page, and only while mEnableH5PageCache is true.
     */
    private WeakReference<Page> mH5PageCacheWeakRef;

    public H5WorkerControllerProvider(H5Worker h5Worker, App app) {
        mApp = app;
        mWorker = h5Worker;
    }

    /**
     * Returns a response built from a locally loaded resource, or null so the WebView fetches the
     * URL itself. Null also covers blob URLs, no top app, no active page, no resource, and any
     * thrown error, which is logged and swallowed.
     */
    public WebResourceResponse shouldInterceptRequest4Worker(String originalUrl) {
        if (originalUrl.contains("index.worker.js")) {
            Log.e(TAG, "shouldInterceptRequest4Worker index.worker.js");
        }

        if (originalUrl.startsWith("/") && mWorker.getWorkerId() != null) {
            originalUrl = mWorker.getWorkerId().replace("/index.worker.js", originalUrl);
        }

        try {
            Uri uri = Uri.parse(originalUrl);
            String url = uri.toString();
            RVLogger.d(TAG, url);

            if (!TextUtils.isEmpty(url)) {
                // Blob URLs are never looked up locally, so they fall through to a null return.
                if (!url.startsWith("blob")) {
                    RVLogger.d(TAG, "work load url begin:" + url);
                    AppManager appManager = RVProxy.get(AppManager.class);
                    // The load is done through the app on top of the global stack, not through
                    // mApp, so a different app in front changes which package serves the file.
                    App app = (App) appManager.getAppStack().peek();
                    if (app != null) {
                        Page page = app.getActivePage();
                        if (page != null) {
                            ResourceLoadPoint loadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(page).create();
                            Resource resource = loadPoint.load(ResourceLoadContext.newBuilder().uri(uri).originUrl(uri.toString()).build());
                            if (resource != null) {
                                RVLogger.d(TAG, "shouldInterceptRequest got resource: " + resource);
                                WebResourceResponse response = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
                                // setResponseHeaders exists only from API 21. The CORS header is
                                // derived from the page URI so the worker may read the response
                                // across origins.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(page.getPageURI()));
                                    response.setResponseHeaders(headers);
                                }
                                return response;
                            }
                        }
                    }
                    // Reached when nothing was found locally; the null returned below lets the
                    // WebView load the URL online.
                    RVLogger.d(TAG, "work load url form online:" + uri);
                }
            }

        } catch (Throwable t) {
            RVLogger.e(TAG, "catch exception ", t);
        }
        return null;
    }

    /**
     * Looks up a page by id across every app on the stack, with pageId -1 meaning the active page
     * of the top app. The result is null when nothing matches or the stack is empty.
     */
    public Page getTargetH5Page(int pageId, String workerId) {
        Page h5Page = null;
        if (mEnableH5PageCache && mH5PageCacheWeakRef != null) {
            h5Page = mH5PageCacheWeakRef.get();
        }
        // A cached page is reused only when its id equals the requested one, so a stale cache
        // entry just falls through to a full search.
        if (h5Page != null && h5Page.getPageId() == pageId) {
            return h5Page;
        }
        RVLogger.d(TAG, "getH5page viewId " + pageId + " workerId " + workerId);
        // Locked on the class because the scan walks the process-wide app stack, which several
        // providers may walk at once.
        synchronized (H5WorkerControllerProvider.class) {
            AppManager appManager = RVProxy.get(AppManager.class);
            App topApp = (App) appManager.getAppStack().peek();
            if (pageId == -1) {
                if (topApp != null) {
                    // 优先取topApp上的
                    return topApp.getActivePage();
                } else {
                    return null;
                }
            }
            // 遍历所有App的页面
            for (App app : appManager.getAppStack()) {
                if (app == null) {
                    continue;
                }
                for (int i = 0; i < app.getAlivePageCount(); i++) {
                    Page page = app.getPageByIndex(i);
                    if (page == null) {
                        continue;
                    }
                    if (page.getPageId() == pageId) {
                        // Only hits from this scan are cached. The -1 shortcut above is never
                        // cached, because the active page changes over time.
                        if (mEnableH5PageCache) {
                            mH5PageCacheWeakRef = new WeakReference<>(page);
                        }
                        return page;
                    }
                }
            }
        }
        return null;
    }

    private void workerErrorLogMonitor(String msg) {
        // worker第一个消息中预期应该是AlipayJSBridgeReady。如果不是，则记录错误日志。
        if (mIsFirstMessage) {
            mIsFirstMessage = false;
            if (!ALIPAY_JS_BRIDGE_READY.equals(msg)) {
                RVLogger.e(TAG, "first msg not alipay js bridge: " + msg);
            }
        }
    }

    /**
     * Returns true when the message was accepted: the bridge-ready signal, a postMessage, or a
     * call with a callbackId. It returns false for empty, unprefixed or non-JSON input, input with
     * no data object, or input missing a callbackId.
     */
    public boolean handleMsgFromWorker(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        if (ALIPAY_JS_BRIDGE_READY.equals(message)) {
            mWorker.onAlipayJSBridgeReady();
            return true;
        } else {
            RVLogger.d(TAG, "handleMsgFromWorker msg = " + message);
            // Assumes the worker is a WebWorker; any other H5Worker would fail this cast. The
            // per-worker token ahead of the header rejects messages from code that does not know
            // it.
            String bridgeToken = ((WebWorker) mWorker).getBridgeToken() + BRIDGE_MSG_HEADER;
            String jsErrorToken = "jserror:" + bridgeToken;
            String jsBridgeMsg = null;
            // The plain bridge prefix is tried first, then the same prefix behind "jserror:". With
            // token "T", "Th5container.message: {...}" leaves "{...}" as the payload.
            if (message.startsWith(bridgeToken)) {
                jsBridgeMsg = bridgeToken;
            } else if (message.startsWith(jsErrorToken)) {
                jsBridgeMsg = jsErrorToken;
            }

            String dataStr = null;
            if (!TextUtils.isEmpty(jsBridgeMsg)) {
                dataStr = message.replaceFirst(jsBridgeMsg, "");
            }

            // No recognised prefix, or nothing after it. The text before the header is logged to
            // show which token was sent.
            if (TextUtils.isEmpty(dataStr)) {
                int index = message.indexOf(BRIDGE_MSG_HEADER);
                if (index >= 0 && message.length() > index) {
                    String prefixStr = message.substring(0, index);
                    RVLogger.d(TAG, "handleMsgFromJS token invalid! prefixStr = " + prefixStr);
                }

                return false;
            }
            // if message is a json object
            JSONObject messageObject = JSONUtils.parseObject(dataStr);
            if (messageObject == null || messageObject.isEmpty()) {
                return false;
            }

            JSONObject data = JSONUtils.getJSONObject(messageObject, "data", null);

            // A message without a "data" object is rejected even if it has a handler name.
            if (data != null) {
                // postMessage is routed to a render rather than to native code, and it expects no
                // response, so no callbackId is needed.
                if ("postMessage".equals(messageObject.getString("handlerName"))) {
                    handlePostMessage(messageObject);
                } else {
                    // A callback id is required here because the result is returned to the worker
                    // only under this id as responseId.
                    final String callbackId = messageObject.getString("callbackId");
                    if (TextUtils.isEmpty(callbackId)) {
                        RVLogger.e(TAG, "invalid callbackId");
                        return false;
                    }
                    handleMsgFromJs(messageObject.getString("handlerName"), messageObject, new H5ServiceWorkerHook4Bridge() {
                        @Override
                        public void onReceiveJsapiResult(JSONObject result) {
                            // The reply shape {responseId, responseData} is what the worker-side
                            // bridge matches against its pending callbacks.
                            JSONObject jsonResponse = new JSONObject();
                            jsonResponse.put("responseId", callbackId);
                            jsonResponse.put("responseData", result);

                            mWorker.sendJsonToWorker(null, null, jsonResponse);
                        }
                    }, mWorker.getWorkerId(), 80);
                }
            } else {
                RVLogger.e(TAG, "invalid param, handleMsgFromWorker data = null");
                return false;
            }

        }

        return true;
    }

    /**
     * 处理同步jsapi
     */
    protected void handleSyncMsgFromJs(final String action, final JSONObject joMessage, final SendToNativeCallback callback) {

        // With no active page yet, the call waits for page-ready. For a synchronous request, the
        // waiting thread may already have timed out by the time it runs.
        final Page h5Page = mApp.getActivePage();
        if (h5Page == null) {
            RVLogger.d(TAG, "handleMsgFromJs but page == null! add to pageReady listener.");
            mApp.addPageReadyListener(new App.PageReadyListener() {
                @Override
                public void onPageReady(Page h5Page) {
                    handleSyncMsgFromJsWhenPageReady(h5Page, action, joMessage, callback);
                }
            });
            return;
        }
        handleSyncMsgFromJsWhenPageReady(h5Page, action, joMessage, callback);
    }

    protected void handleMsgFromJs(final String action, final JSONObject joMessage, final H5ServiceWorkerHook4Bridge h5ServiceWorkerHook4Bridge, final String workerId, final int priority) {

        // Same deferral as the sync path. The page given by the listener, not the current active
        // page, becomes the call's node.
        final Page h5Page = mApp.getActivePage();
        if (h5Page == null) {
            RVLogger.d(TAG, "handleMsgFromJs but page == null! add to pageReady listener.");
            mApp.addPageReadyListener(new App.PageReadyListener() {
                @Override
                public void onPageReady(Page h5Page) {
                    handleMsgFromJsWhenPageReady(h5Page, action, joMessage, h5ServiceWorkerHook4Bridge);
                }
            });
            return;
        }
        handleMsgFromJsWhenPageReady(h5Page, action, joMessage, h5ServiceWorkerHook4Bridge);
    }

    /**
     * 处理sync jsapi请求
     *
     * @param url 发起的同步调用
     */
    protected String handleSyncJsapiRequest(String url) {
        // The request URL carries a JSON "data" query parameter with "action" and "callback". The
        // result is JavaScript text of the form callback(json), or null when data or callback is
        // missing.
        final Uri uri = Uri.parse(url);
        JSONObject dataObject = JSONUtils.parseObject(uri.getQueryParameter("data"));
        if (dataObject == null || dataObject.isEmpty()) {
            return null;
        }

        final String action = JSONUtils.getString(dataObject, "action");

        final String callback = JSONUtils.getString(dataObject, "callback");
        if (!TextUtils.isEmpty(callback)) {

            // Timeout precedence: a positive per-action timeout wins, then a positive
            // "h5_syncJsapiTimeout" config, then 2000 ms once the render is ready, else 8000 ms.
            // For example, with the render ready, an action value of 0 and a config of "500", the
            // wait is 500 ms.
            int timeOutTime = 8 * 1000; // 默认同步等待时长为8s
            if (mWorker.isRenderReady()) {
                timeOutTime = 2 * 1000;
            }
            int timeoutFromAction = RVProxy.get(RVJSApiHandlerProxy.class).getSyncTimeout(action, mWorker.getStartupParams(), dataObject);
            if (timeoutFromAction > 0) {
                // 如果JSAPI自己配置了超时时间，则使用JSAPI配置的超时时间
                timeOutTime = timeoutFromAction;
            } else {
                // 如果JSAPI自己没有配置超时时间，则看是否有全局配置的超时时间
                int configTimeout = -1;
                RVConfigService configService = RVProxy.get(RVConfigService.class);
                if (configService != null) {
                    configTimeout = TypeUtils.parseInt(
                            configService.getConfigWithProcessCache("h5_syncJsapiTimeout", "-1"));
                }
                if (configTimeout > 0) {
                    timeOutTime = configTimeout;
                }
            }

            // Written by the callback thread and read by this thread; the ConditionVariable marks
            // when the write is complete.
            final JSONObject syncJsonResult = new JSONObject();
            final ConditionVariable syncLock = new ConditionVariable();
            // The callback may run inside this call, before blocking is reached, or later on
            // another thread; both cases are handled below.
            handleSyncMsgFromJs(action, dataObject, new SendToNativeCallback() {
                final long time = System.currentTimeMillis();

                @Override
                public void onCallback(JSONObject result, boolean hasError) {
                    try {
                        long cost = System.currentTimeMillis() - time;
                        RVLogger.d(TAG, "handleSyncJsapiRequest: " + action + " onReceiveJsapiResult cost " + cost);

                        if (result != null) {
                            syncJsonResult.put("result", result);

                            String json = result.toJSONString();
                            RVLogger.d(TAG, "sync action " + action + ", callback: " + callback + " result " + (json.length() > 1500 ? (json.substring(0, 1500) + "..") : json));
                        } else {
                            JSONObject emptyJson = new JSONObject();
                            // A null native result is replaced by an error object with code 999,
                            // so the caller always receives a JSON argument.
                            emptyJson.put("error", 999);
                            emptyJson.put("errorMessage", "System Error: Empty Response");

                            RVLogger.d(TAG, "sync action " + action + ", callback: " + callback + " result is null");

                            syncJsonResult.put("result", emptyJson);
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "sync failed to get byte array", e);
                    } finally {
                        // Opened in finally so that a failure while storing or logging the result
                        // still wakes the waiter at once instead of after the full timeout.
                        syncLock.open();
                    }
                }
            });

            StringBuilder sb = new StringBuilder();
            sb.append(callback);
            sb.append("(");

            // Fast path for a callback that already ran synchronously, so there is no wait at all.
            if (syncJsonResult.containsKey("result")) {
                sb.append(syncJsonResult.getJSONObject("result").toJSONString());
            } else {
                // block returns false when the time ran out before open was called.
                final boolean timeout = !syncLock.block(timeOutTime);
                if (timeout) {
                    RVLogger.e(TAG, "handleSyncJsapiRequest timeout!!!, sync action " + action + ", callback: " + callback + " url: " + url);
                }
                // This also covers a callback that opened the lock but threw before storing a
                // result; both cases produce an error 999 "Operation Timeout" object.
                if (timeout || !syncJsonResult.containsKey("result")) {
                    RVLogger.d(TAG, "sync action " + action + ", callback: " + callback + " Operation Timeout, timeout is " + timeout);

                    JSONObject emptyJson = new JSONObject();
                    emptyJson.put("error", 999);
                    emptyJson.put("errorMessage", "System Error: Operation Timeout");

                    sb.append(emptyJson.toJSONString());
                } else {
                    sb.append(syncJsonResult.getJSONObject("result").toJSONString());
                }
            }
            sb.append(")");
            return sb.toString();
        } else {
            // A request without a callback name has nowhere to deliver a result, so null is
            // returned.
            RVLogger.e(TAG, "caution!!! shouldn't be here!!!!");
            return null;
        }

    }

    /**
     * Actions in the default async jsapi list run on the shared async handler; all others run on
     * the main thread.
     */
    protected Handler getHandler(String action) {
        if (WorkerApiConfig.getDefaultAsyncJsApiList().contains(action)) {
            return H5EventDispatchHandler.getAsyncHandler();
        }
        return getUIHandler();
    }

    /**
     * Created on first use under a lock on this provider, so concurrent first callers share one
     * main-looper handler.
     */
    private Handler getUIHandler() {
        if (mUiHandler == null) {
            synchronized (this) {
                if (mUiHandler == null) {
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mUiHandler;
    }

    private void handleSyncMsgFromJsWhenPageReady(final Page h5Page, final String action, final JSONObject joMessage, final SendToNativeCallback callback) {

        // When the app is destroyed, the callback is never invoked, so a blocked synchronous
        // caller ends by timeout.
        if (mApp.isDestroyed()) {
            return;
        }

        final JSONObject data = JSONUtils.getJSONObject(joMessage, "data", null);

        final String viewId = JSONUtils.getString(data, VIEW_ID, null);
        // The viewId from the call data picks the render, and the "worker_" prefix plus a
        // generated id marks the call as coming from the worker. callMode "sync" is what separates
        // this from the async path.
        NativeCallContext context = new NativeCallContext.Builder()
                .name(action)
                .params(data)
                .node(h5Page)
                .id("worker_" + NativeCallContext.generateUniqueId())
                .render(getEngineRouter().getRenderById(viewId))
                .source("fromWorker")
                .callMode("sync")
                .build();

        mApp.getEngineProxy().getBridge().sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                if (callback != null) {
                    callback.onCallback(result, keepCallback);
                }
            }
        });
    }

    private void handleMsgFromJsWhenPageReady(final Page h5Page, final String action, final JSONObject joMessage, final H5ServiceWorkerHook4Bridge h5ServiceWorkerHook4Bridge) {
        // The destroy check is inside the posted task because the app may be destroyed between
        // posting and running.
        getHandler(action).post(new Runnable() {
            @Override
            public void run() {
                if (mApp.isDestroyed()) {
                    return;
                }

                final JSONObject data = JSONUtils.getJSONObject(joMessage, "data", null);

                // The viewId field doubles as the render id passed to the engine router.
                final String pageId = JSONUtils.getString(data, VIEW_ID, null);

                NativeCallContext context = new NativeCallContext.Builder()
                        .name(action)
                        .params(data)
                        .node(h5Page)
                        .id("worker_" + NativeCallContext.generateUniqueId())
                        .render(getEngineRouter().getRenderById(pageId))
                        .source("fromWorker")
                        .build();

                // keepCallback is dropped here; each result is forwarded to the hook, which sends
                // one reply under the same callbackId.
                mApp.getEngineProxy().getBridge().sendToNative(context, new SendToNativeCallback() {
                    @Override
                    public void onCallback(JSONObject result, boolean keepCallback) {
                        if (h5ServiceWorkerHook4Bridge != null) {
                            h5ServiceWorkerHook4Bridge.onReceiveJsapiResult(result);
                        }
                    }
                });

            }
        });
    }

    /**
     * Until the render is ready, the message is re-queued by calling this method again from the
     * ready listener, which then re-checks readiness.
     */
    private void handlePostMessage(final JSONObject joMessage) {

        if (!mWorker.isRenderReady()) {
            mWorker.registerRenderReadyListener(new H5Worker.RenderReadyListener() {
                @Override
                public void onRenderReady() {
                    handlePostMessage(joMessage);
                }
            });
            return;
        }
        RVLogger.d(TAG, "joMessage is " + joMessage);
        JSONObject data = JSONUtils.getJSONObject(joMessage, "data", null);
        String viewId = JSONUtils.getString(data, VIEW_ID, null);
        Render render = getEngineRouter().getRenderById(viewId);
        if (render != null) {
            // The whole incoming message, not only its data, is passed to the render as the
            // parameter of a "message" call.
            RenderCallContext.Builder builder = RenderCallContext.newBuilder(render)
                    .action("message")
                    .type("call")
                    .param(joMessage);
            render.getRenderBridge().sendToRender(builder.build(), null);
        } else {
            // Messages for an unknown viewId are dropped after a warning.
            RVLogger.w(TAG, "postMessage but cannot find viewId: " + viewId);
        }
    }

    private EngineRouter getEngineRouter() {
        // Looked up lazily and kept once found. It stays null, and is retried on each call, while
        // the app or its engine proxy is absent.
        if (null == mEngineRouter && null != mApp && null != mApp.getEngineProxy()) {
            mEngineRouter = mApp.getEngineProxy().getEngineRouter();
        }
        return mEngineRouter;
    }
}
