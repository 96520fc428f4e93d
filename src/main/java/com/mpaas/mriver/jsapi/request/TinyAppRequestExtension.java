/*
 * Serves mini-app network requests over the bridge. The httpRequest and request actions validate
 * the URL and a task id, then register a RequestTask in a shared map. A network executor then runs
 * the task through either the H5 network stack or one lazily created AndroidHttpClient; the config
 * key "mr_use_inner_net" picks which. Both paths merge caller headers with referer, stored
 * cookies, user agent, Accept-Charset and a default Content-Type, then reply with a JSON object
 * holding status, data, headers and error. While a task is registered, operateRequestTask can
 * abort it; each worker unregisters its own task when it ends. When a debug sink is attached,
 * request and response copies are also pushed to it.
 */
package com.mpaas.mriver.jsapi.request;

import android.content.Context;
import android.net.ParseException;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.bytebuffer.RVByteBufferHelper;
import com.alibaba.ariver.kernel.common.io.PoolingByteArrayOutputStream;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.common.transport.context.TransportContext;
import com.alipay.mobile.common.transport.h5.H5HttpUrlRequest;
import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.h5.H5NetworkManager;
import com.alipay.mobile.common.transport.h5.NetworkInputStreamWrapper;
import com.alipay.mobile.common.transport.http.HttpException;
import com.alipay.mobile.common.transport.monitor.DataContainer;
import com.alipay.mobile.common.transport.monitor.RPCDataContainer;
import com.alipay.mobile.common.transport.utils.ZURLEncodedUtil;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint;
import com.mpaas.mriver.jsapi.util.MRCookieUtil;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * One instance serves every request action it receives, so the HTTP client and the task map below
 * are shared by all of them and by their worker threads.
 */
public class TinyAppRequestExtension extends SimpleBridgeExtension {

    public static final String TAG = "TinyAppRequestExtension";
    /**
     * Timeout in milliseconds, used when the caller's "timeout" is absent or negative. In the H5
     * path it also helps decide whether to wait on the response future with no time limit at all.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Set only by onFinalized. The client path checks it after execute returns, and if it is set
     * the worker drops the response without calling back.
     */
    private boolean destroyed = false;

    /**
     * Ids that httpRequest hands out, starting at 100000 and rising by one per call. The request
     * action uses caller-supplied ids instead, and both kinds share requestTasks.
     */
    private int nextRequestId = 100000;
    /**
     * Written on the bridge thread and emptied on worker threads, hence the concurrent map. An
     * entry lives from registration until its worker's finally block, or until onFinalized clears
     * the map.
     */
    private final Map<Integer, RequestTask> requestTasks = new ConcurrentHashMap<>();
    /**
     * Created on first use under the instance lock and closed under the same lock. The field is
     * volatile so the unlocked first check in getOrCreateHttpClient and closeHttpClient sees the
     * latest value.
     */
    private volatile AndroidHttpClient httpClient;

    /**
     * Per-request state that the worker thread and the abort operation share.
     */
    static class RequestTask {
        final int taskId;
        /**
         * Set by a successful abort. Workers check it just before building or sending the request
         * and return silently if it is set.
         */
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * Cleared once the response body has been read. From then on an abort is refused with
         * UNKNOWN_ERROR, because nothing is left to cancel.
         */
        final AtomicBoolean active = new AtomicBoolean(true);
        /**
         * Set by the client path just before execute so that abort can call abort() on the
         * in-flight request.
         */
        volatile HttpUriRequest uriRequest;
        AndroidHttpClient client;
        /**
         * Set by the H5 path before enqueueing so that abort can cancel the H5 request.
         */
        volatile H5HttpUrlRequest h5Request;

        public RequestTask(int taskId) {
            this.taskId = taskId;
        }
    }

    @Override
    public void onFinalized() {
        // Raised before anything else, so a client worker that finishes after this point drops its
        // result.
        destroyed = true;
        try {
            if (httpClient != null) {
                // The client is closed on the URGENT executor, not on the thread calling
                // onFinalized.
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
                    @Override
                    public void run() {
                        closeHttpClient();
                    }
                });
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "exception detail", e);
        }
        // After this, operateRequestTask finds no task and answers INVALID_PARAM. Workers already
        // running are not stopped.
        clearRequestTasks();
    }

    /**
     * Double-checked under the same lock as getOrCreateHttpClient, so closing and creating never
     * interleave. A later request simply creates a new client.
     */
    private void closeHttpClient() {
        if (httpClient != null) {
            synchronized (this) {
                if (httpClient != null) {
                    httpClient.close();
                    httpClient = null;
                }
            }
        }
    }

    private void clearRequestTasks() {
        requestTasks.clear();
    }

    /**
     * The generated id is consumed even when an interceptor takes over. Interceptors run before
     * any validation and own the reply in that case.
     */
    @ActionFilter
    public void httpRequest(@BindingRequest final JSONObject params,
                            @BindingCallback final BridgeCallback callback,
                            @BindingNode(App.class) final App app,
                            @BindingNode(Page.class) final Page page,
                            @BindingParam(value = "url") String url) {
        RVLogger.d(TAG, "httpRequest run in TinyAppRequestExtension");
        final int requestId = nextRequestId++;
        boolean intercepted = interceptRequest(app, params, callback);
        if (intercepted) {
            RVLogger.d(TAG, "request " + requestId + " was intercepted.");
            return;
        }
        // check param
        if (TextUtils.isEmpty(url) || requestId == -1) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        if (!url.startsWith("http")) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // The task is registered before it is scheduled, so an abort can find it even while it is
        // still queued on the executor.
        final RequestTask task = new RequestTask(requestId);
        requestTasks.put(requestId, task);

        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the value "YES", in any letter case, selects the H5 stack. A missing
                    // key falls back to "NO", which means the AndroidHttpClient path.
                    final String useH5Net =
                            RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mr_use_inner_net", "NO");
                    // h5 net or httpClient net
                    if ("YES".equalsIgnoreCase(useH5Net)) {
                        performH5Request(page, params, task, url, callback);
                    } else {
                        performHttpClientRequest(page, params, task, url, callback);
                    }
                } catch (Throwable e) {
                    // worker thread
                    RVLogger.e(TAG, e);
                    // Any exception that escapes the chosen path is reported to the caller as
                    // error 12 with its message.
                    sendErrorCode(12, e.getMessage(), callback);
                } finally {
                    // Unregistering in finally frees the id, so a later request call can reuse a
                    // caller-supplied id once this one has finished.
                    removeRequestTask(task);
                    RVLogger.d(TAG, "request run in TinyAppRequestExtension");
                }
            }
        });
    }

    /**
     * Same flow as httpRequest, except that the task id comes from the caller's "requestTaskId". A
     * missing id binds to -1 and is rejected.
     */
    @ActionFilter
    public void request(@BindingRequest final JSONObject params,
                        @BindingCallback final BridgeCallback callback,
                        @BindingNode(App.class) final App app,
                        @BindingNode(Page.class) final Page page,
                        @BindingParam(value = "requestTaskId", intDefault = -1) int requestTaskId,
                        @BindingParam(value = "url") String url) {
        RVLogger.d(TAG, "request run in TinyAppRequestExtension");
        final int requestId = requestTaskId;
        // Interception runs before the id is validated, so an intercepted call needs no valid id.
        boolean intercepted = interceptRequest(app, params, callback);
        if (intercepted) {
            RVLogger.d(TAG, "request " + requestId + " was intercepted.");
            return;
        }
        // check param
        if (TextUtils.isEmpty(url) || requestId == -1) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // An id that is still registered belongs to a request in flight and is rejected, so two
        // tasks never share one map entry.
        if (requestTasks.containsKey(requestId)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        if (!url.startsWith("http")) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        final RequestTask task = new RequestTask(requestId);
        requestTasks.put(requestId, task);

        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String useH5Net =
                            RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mr_use_inner_net", "NO");
                    // h5 net or httpClient net
                    if ("YES".equalsIgnoreCase(useH5Net)) {
                        performH5Request(page, params, task, url, callback);
                    } else {
                        performHttpClientRequest(page, params, task, url, callback);
                    }
                } catch (Throwable e) {
                    // worker thread
                    RVLogger.e(TAG, e);
                    sendErrorCode(12, e.getMessage(), callback);
                } finally {
                    removeRequestTask(task);
                    RVLogger.d(TAG, "request run in TinyAppRequestExtension");
                }
            }
        });
    }

    /**
     * Removes the entry by the task's id. A null task is ignored.
     */
    private void removeRequestTask(RequestTask task) {
        if (task == null) {
            return;
        }
        requestTasks.remove(task.taskId);
    }

    /**
     * Maps the method string, in any letter case, to an HttpClient request. An empty method or an
     * unknown one such as "patch" becomes GET, and "HEADER" is treated as HEAD. Only PUT and POST
     * carry a body, encoded as UTF-8 whenever data is non-null, including an empty string.
     */
    private static HttpUriRequest createHttpRequest(String url, String method, String data,
                                                    boolean noCustomHeader) {
        HttpUriRequest httpRequest;
        if (TextUtils.isEmpty(method) || "GET".equalsIgnoreCase(method)) {
            httpRequest = new HttpGet(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            httpRequest = new HttpDelete(url);
        } else if ("HEAD".equalsIgnoreCase(method) || "HEADER".equalsIgnoreCase(method)) {
            httpRequest = new HttpHead(url);
        } else if ("PUT".equalsIgnoreCase(method)) {
            // If UTF-8 encoding were to fail, the entity stays null and the PUT is sent without a
            // body.
            HttpPut httpPut = new HttpPut(url);
            if (data != null) {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    RVLogger.e(TAG, "exception detail", e);
                }
                httpPut.setEntity(entity);
            }
            httpRequest = httpPut;
        } else if ("POST".equalsIgnoreCase(method)) {
            HttpPost post = new HttpPost(url);
            if (data != null) {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    RVLogger.e(TAG, "exception detail", e);
                }
                post.setEntity(entity);
            }

            // noCustomHeader is true only when the caller sent no "headers" key at all. In that
            // case a POST gets the form Content-Type here, and performHttpClientRequest later sees
            // it as already present.
            if (noCustomHeader) {
                // set default Content-Type
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            }

            httpRequest = post;
        } else {
            // Any other method string falls back to GET.
            httpRequest = new HttpGet(url);
        }

        return httpRequest;
    }

    /**
     * add http header to request
     */
    @SuppressWarnings("unchecked")
    private static void addHeaders(HttpUriRequest httpRequest, JSONArray headerList, JSONObject headerMap) {
        // Accepts caller headers either as an array of objects or as one object, whichever form
        // was parsed. Cookie headers are dropped in any letter case, because addCookieHeader
        // supplies them from the cookie store. addHeader appends, so repeated names are all sent.
        try {
            if (headerList != null && !headerList.isEmpty()) {
                for (Object obj : headerList) {
                    JSONObject subHeaderMap = (JSONObject) obj;
                    Set<Map.Entry<String, Object>> entries = subHeaderMap.entrySet();
                    for (Map.Entry entry : entries) {
                        // In the array form, a non-string key or value throws ClassCastException
                        // and only that entry is skipped.
                        if (!"Cookie".equalsIgnoreCase((String) entry.getKey())) {
                            try {
                                httpRequest.addHeader((String) entry.getKey(), (String) entry.getValue());
                            } catch (ClassCastException e) {
                                RVLogger.e(TAG, "exception detail", e);
                            }
                        }
                    }
                }
            }
            // In the object form, values are sent through toString(). A null value throws and is
            // skipped by the inner catch.
            if (headerMap != null && !headerMap.isEmpty()) {
                Set<String> keys = headerMap.keySet();
                for (String key : keys) {
                    try {
                        if (!"Cookie".equalsIgnoreCase(key)) {
                            httpRequest.addHeader(key, headerMap.get(key).toString());
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }

                }
            }

        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * add Referer Header to request
     */
    private static void addRefererHeader(Page page, HttpUriRequest request) {
        // Tiny apps always get a referer rebuilt from app id and version, appended next to any
        // caller referer. Other apps get the page URI only when no referer is present.
        if (page.getApp().isTinyApp()) {
            addTinyappRefererToRequest(page, request);
        } else {
            if (!request.containsHeader("referer")) {
                request.addHeader("referer", page.getPageURI());
            }
        }
    }

    /**
     * add Referer Header to map
     */
    private static void addRefererToMap(Page page, Map<String, String> mappers) {

        // Map form of addRefererHeader. The non-tiny-app check matches only the exact key
        // "referer", so a caller key written "Referer" does not block the default.
        if (page.getApp().isTinyApp()) {
            addTinyappRefererToRequest(page, mappers);
        } else {
            if (!mappers.containsKey("referer")) {
                mappers.put("referer", page.getPageURI());
            }
        }
    }

    /**
     * add cookie to header map
     */
    private static void addCookieToMap(Map<String, String> map, String url) {
        // The stored cookie for the URL replaces any caller "Cookie" entry with exactly that key.
        // When the store has none, the caller's entry stays, since the H5 path does not filter
        // cookies out.
        String cookie = MRCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            map.put("Cookie", cookie);
        }
    }

    /**
     * add cookie header to request
     */
    private static void addCookieHeader(HttpUriRequest httpRequest, String url) {
        // Cookie values come only from the cookie store, because addHeaders drops caller Cookie
        // headers.
        String cookie = MRCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            httpRequest.addHeader("Cookie", cookie);
        }
    }

    /**
     * Returns the shared client, creating it with the page renderer's user agent. If no client
     * exists yet and the page or its renderer is null, it returns null, and the later execute
     * fails with an exception that is reported as error 12.
     */
    private AndroidHttpClient getOrCreateHttpClient(Page page) {
        // create client while needed
        if (httpClient == null) {
            synchronized (this) {
                // The page and renderer checks sit inside the lock, so a missing renderer only
                // skips creation and is retried on the next call.
                if (httpClient == null && page != null && page.getRender() != null) {
                    httpClient = AndroidHttpClient.newInstance(page.getRender().getUserAgent());
                }
            }
        }
        return httpClient;
    }

    /**
     * Returns a fresh UUID that the matching response message reuses to pair the two, or null when
     * no debug sink is attached. The message itself is built later on the IO executor, from the
     * request as it stands at that time.
     */
    private String notifyRemoteDebugRequest(final Page page,
                                            final HttpUriRequest request,
                                            final String postBody) {
        if (needSendToRemoteDebugOrVConsole(page)) {
            final String requestId = UUID.randomUUID().toString();
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    // Every header of the request is copied. A repeated name keeps only its last
                    // value in the JSON.
                    for (Header header : request.getAllHeaders()) {
                        json.put(header.getName(), header.getValue());
                    }

                    JSONObject params = new JSONObject();
                    params.put("headers", json);
                    params.put("method", request.getMethod());
                    params.put("url", request.getURI().toString());
                    params.put("requestId", requestId);
                    params.put("postBody", postBody);

                    RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_network_request", params.toJSONString());
                }
            });
            return requestId;
        }
        return null;
    }

    /**
     * H5 counterpart of notifyRemoteDebugRequest. Headers come from the prepared map rather than
     * from the request object.
     */
    private String notifyRemoteDebugH5Request(final Page page,
                                              final Map<String, String> headers,
                                              final H5HttpUrlRequest h5HttpUrlRequest) {
        if (needSendToRemoteDebugOrVConsole(page)) {
            final String requestId = UUID.randomUUID().toString();
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    if (headers != null) {
                        Set<String> keySet = headers.keySet();
                        for (String key : keySet) {
                            json.put(key, headers.get(key));
                        }
                    }

                    JSONObject params = new JSONObject();
                    params.put("headers", json);
                    params.put("method", h5HttpUrlRequest.getRequestMethod());
                    params.put("url", h5HttpUrlRequest.getUrl());
                    params.put("requestId", requestId);
                    // The body is included only when non-empty, decoded as UTF-8.
                    if (h5HttpUrlRequest.getReqData() != null && h5HttpUrlRequest.getReqData().length > 0) {
                        try {
                            String postBody = new String(h5HttpUrlRequest.getReqData(), "UTF-8");
                            params.put("postBody", postBody);
                        } catch (UnsupportedEncodingException e) {
                            RVLogger.w(TAG, "utf-8 not support");
                        }
                    }

                    RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_network_request", params.toJSONString());
                }
            });
            return requestId;
        }
        return null;
    }

    /**
     * Sends the response copy only when a debug sink is attached. requestId may be null if no sink
     * was attached when the request was sent.
     */
    private void notifyRemoteDebugResponse(final Page page,
                                           final String url,
                                           final String requestId,
                                           final StatusLine statusLine,
                                           final String body,
                                           final JSONObject headers) {
        if (needSendToRemoteDebugOrVConsole(page)) {
            // The status text is taken on the calling thread. The message itself is built on the
            // IO executor.
            final String statusText = statusLine.toString();
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    params.put("headers", headers);
                    params.put("url", url);
                    params.put("status", statusLine.getStatusCode());
                    params.put("statusText", statusText);
                    params.put("requestId", requestId);
                    // Long bodies are cut to 1,048,576 characters; a 2,000,000-character body
                    // sends only its first 1,048,576. A null body is sent as null.
                    int bodyLength = body != null ? Math.min(body.length(), 1024 * 1024) : 0;
                    params.put("body", body != null ? body.substring(0, bodyLength) : null);

                    RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_network_response", params.toJSONString());
                }
            });
        }
    }

    /**
     * H5 counterpart of notifyRemoteDebugResponse. The status code is passed in, and the status
     * text falls back to empty when the response has no status line.
     */
    private void notifyRemoteDebugH5Response(final Page page,
                                             final String url,
                                             final String requestId,
                                             final H5HttpUrlResponse h5HttpUrlResponse,
                                             final byte[] body,
                                             final int statusCode,
                                             final JSONObject headers) {
        if (needSendToRemoteDebugOrVConsole(page)) {
            String tempStatusText = "";
            if (h5HttpUrlResponse.getStatusLine() != null) {
                tempStatusText = h5HttpUrlResponse.getStatusLine().toString();
            }
            final String statusText = tempStatusText;
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    params.put("headers", headers);
                    params.put("url", url);
                    params.put("status", statusCode);
                    params.put("statusText", statusText);
                    params.put("requestId", requestId);
                    // The byte array is cut to 1,048,576 bytes, then decoded with the platform
                    // default charset.
                    int bodyLength = body.length <= 1024 * 1024 ? body.length : 1024 * 1024;
                    params.put("body", new String(body, 0, bodyLength));

                    RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_network_response", params.toJSONString());
                }
            });
        }
    }

    /**
     * copy all response header to a json
     */
    private static void copyResponseHeaders(String url, HttpResponse response, JSONObject headers) {
        // Copies headers into the JSON result. A repeated name keeps its last value, but every
        // Set-Cookie header, in any letter case, is still written to the cookie store one by one.
        if (response.getAllHeaders() != null && response.getAllHeaders().length > 0) {
            Header[] responses = response.getAllHeaders();
            for (Header header : responses) {
                String key = header.getName();
                if (key == null) {
                    continue;
                }
                String value = header.getValue();
                headers.put(key, value);

                // handle cookie
                if (key.equalsIgnoreCase("set-cookie")) {
                    MRCookieUtil.setCookie(url, value);
                }
            }
        }
    }

    /**
     * handle response , and send response data
     */
    private void handleHttpResponse(final RequestTask task,
                                    String url,
                                    HttpResponse response,
                                    String responseType,
                                    String charset,
                                    final Page page,
                                    String reqId,
                                    final BridgeCallback bridgeCallback) throws IOException {
        // Builds the client-path reply. responseType "base64" encodes the raw body; otherwise the
        // body becomes text, gunzipped when enabled. Reading the body can throw IOException, which
        // the caller reports.
        if (response.getStatusLine() != null) {
            int statusCode = response.getStatusLine().getStatusCode();

            JSONObject ret = new JSONObject();
            ret.put("status", statusCode);

            HttpEntity httpEntity = response.getEntity();
            String respBody = null;
            if (httpEntity != null) {
                // Base64 mode ignores charset and gzip and encodes the bytes exactly as the entity
                // returns them, with no line wrapping.
                if ("base64".equals(responseType)) {
                    respBody = Base64.encodeToString(IOUtils.readToByte(
                        httpEntity.getContent()), Base64.NO_WRAP);
                } else {
                    // Gzip is decoded by hand only when "mr_request_support_gzip" is on and the
                    // Content-Encoding value contains "gzip".
                    boolean useGzip = false;
                    if (RVProxy.get(RVConfigService.class)
                        .getConfigBoolean("mr_request_support_gzip", false)) {
                        Header contentEncoding = httpEntity.getContentEncoding();
                        if (contentEncoding != null && contentEncoding.getValue() != null) {
                            if (contentEncoding.getValue().contains("gzip")) {
                                useGzip = true;
                            }
                        }
                    }
                    if (useGzip) {
                        try {
                            byte[] data = IOUtils.readToByte(new GZIPInputStream(httpEntity.getContent()));
                            if (data != null) {
                                if (!TextUtils.isEmpty(charset)) {
                                    respBody = new String(data, charset);
                                } else {
                                    respBody = new String(data, "UTF-8");
                                }
                            }
                        } catch (Throwable e) {
                            // A gunzip or decode failure is only logged. The reply still goes out
                            // with data set to null.
                            RVLogger.w(TAG, "unzip parse error", e);
                        }
                    } else {
                        // The charset is EntityUtils' fallback for when the entity declares none.
                        // It defaults to UTF-8 when responseCharset is empty.
                        if (!TextUtils.isEmpty(charset)) {
                            respBody = EntityUtils.toString(httpEntity, charset);
                        } else {
                            respBody = EntityUtils.toString(httpEntity, "UTF-8");
                        }
                    }
                }
            }
            // The data key is always present, even when there is no entity (null).
            ret.put("data", respBody);

            JSONObject headers = new JSONObject();
            copyResponseHeaders(url, response, headers);

            // The headers key is left out entirely when the response had none.
            if (!headers.isEmpty()) {
                ret.put("headers", headers);

            }

            final String finalRespBody = respBody;
            notifyRemoteDebugResponse(page, url, reqId, response.getStatusLine(), finalRespBody, headers);
            // Cleared after the body has been read and before the reply, so an abort arriving now
            // gets UNKNOWN_ERROR rather than cancelling a completed request.
            task.active.set(false);
            ret.put("error", 0);

            bridgeCallback.sendJSONResponse(ret);
            return;
        } else {
            // A response with no status line is reported as error 3 with an empty message.
            sendErrorCode(3, "", bridgeCallback);
        }
    }

    /**
     * perform h5 net request
     */
    private void performH5Request(final Page page,
                                  final JSONObject params,
                                  final RequestTask task,
                                  String url,
                                  final BridgeCallback bridgeCallback) {
        // Runs the request on the H5 network stack. It builds a header map, sends the request
        // through H5NetworkManager, waits on the returned future, decodes the body, replies, then
        // logs an APM event. Every failure after the cancel check is turned into an error-code
        // reply.
        String method = JSONUtils.getString(params, "method", "GET");

        JSONArray headerList = JSONUtils.getJSONArray(params, "headers", null);
        JSONObject headerMap = JSONUtils.getJSONObject(params, "headers", null);

        // A byte[] is decoded with the platform default charset, a JSONObject is serialized, and
        // any other type, including numbers and arrays, becomes an empty string.
        Object dataObject = params.get("data");
        String data = "";
        if (dataObject instanceof byte[]) {
            data = new String((byte[]) dataObject);
        } else if (dataObject instanceof String) {
            data = (String) dataObject;
        } else if (dataObject instanceof JSONObject) {
            data = ((JSONObject) dataObject).toJSONString();
        }


        final String responseType = JSONUtils.getString(params, "responseType");

        // Only a negative or missing timeout is replaced. A timeout of 0 is kept and later leads
        // to an unbounded wait.
        int timeout = JSONUtils.getInt(params, "timeout", -1);
        if (timeout < 0) {
            timeout = DEFAULT_TIMEOUT;
        }

        // The same charset is sent as Accept-Charset and used to decode text bodies. An empty
        // value falls back to UTF-8 for the header and to the platform default for decoding.
        String h5Charset = JSONUtils.getString(params, "responseCharset", "UTF-8");
        RVLogger.d(TAG, "responseType :" + responseType);
        // collect headers
        Map<String, String> headers = new HashMap<>();
        boolean hasCustomHeader = false;
        byte[] dataBytes = null;
        // GET method ignore data
        if ("GET".equalsIgnoreCase(method)) {
            RVLogger.d(TAG, "GET");
        }
        // Only POST gets a body on this path. For PUT, GET and every other method dataBytes stays
        // null, and setReqData receives null.
        if ("POST".equalsIgnoreCase(method)) {
            if (data != null) {
                try {
                    dataBytes = data.getBytes("UTF-8");
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }

            // Early default for POST when the caller sent no "headers" key. Caller headers copied
            // below would overwrite it.
            if (!params.containsKey("headers")) {
                // set default Content-Type, thus can be overwritten
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        }

        if (!url.startsWith("http")) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Copies caller headers into the map. A later duplicate key overwrites an earlier one,
        // while keys differing only in letter case stay separate entries. Content-Type is detected
        // in any letter case to steer the default below.
        try {
            if (headerList != null && !headerList.isEmpty()) {
                for (Object obj : headerList) {
                    JSONObject subHeaderMap = (JSONObject) obj;
                    Set<Map.Entry<String, Object>> entries = subHeaderMap.entrySet();
                    for (Map.Entry entry : entries) {
                        try {
                            String key = (String) entry.getKey();
                            // Any letter case of content-type marks the caller as having set one.
                            if ("content-type".equalsIgnoreCase(key)) {
                                hasCustomHeader = true;
                            }
                            headers.put((String) entry.getKey(), (String) entry.getValue());
                        } catch (ClassCastException e) {
                            RVLogger.e(TAG, "exception detail", e);
                        }
                    }
                }
            }
            if (headerMap != null && !headerMap.isEmpty()) {
                Set<String> keys = headerMap.keySet();
                for (String key : keys) {
                    try {
                        String value = headerMap.get(key).toString();
                        if ("content-type".equalsIgnoreCase(key)) {
                            hasCustomHeader = true;
                        }
                        headers.put(key, value);
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }

                }
            }

        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        // Overwrites a caller entry only if it is spelled exactly "Accept-Charset".
        headers.put("Accept-Charset", TextUtils.isEmpty(h5Charset) ? "UTF-8" : h5Charset);
        // When the config says headers are case-sensitive, only an exact "Content-Type" key blocks
        // the default. For example, a POST with "content-type: application/json" then also gets
        // "Content-Type" set to form encoding. In the other mode, hasCustomHeader blocks it.
        if (isHeaderCaseSensitive()) {
            if ((!headers.containsKey("Content-Type")) && "POST".equalsIgnoreCase(method)) {
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        } else {
            if ("POST".equalsIgnoreCase(method) && !hasCustomHeader) {

                // set default Content-Type, thus can be overwritten
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        }

        // forceHeaderReferer=true leaves the referer as the caller sent it, or absent.
        final boolean forceHeaderReferer = JSONUtils.getBoolean(params, "forceHeaderReferer", false);
        if (!forceHeaderReferer) {
            addRefererToMap(page, headers);
        }
        addCookieToMap(headers, url);
        // The user agent is added only if the caller set neither "User-Agent" nor "user-agent".
        setUserAgentParam(page, headers);
        // check if is cancelled
        if (task.cancelled.get()) {
            // An abort that succeeded before this point makes the worker return with no reply to
            // the request itself; the abort call got SUCCESS.
            return;
        }
        // send request
        try {
            RVLogger.d(TAG, "check point 1, ready to execute");
            final H5HttpUrlRequest h5HttpUrlRequest = new H5HttpUrlRequest(url);
            // Stored before enqueueing so an abort can cancel the request while it is waiting or
            // running.
            task.h5Request = h5HttpUrlRequest;
            h5HttpUrlRequest.setRequestMethod(method);
            Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = headers.get(key);
                // Every header value, including cookie and referer, passes through
                // ZURLEncodedUtil.urlEncode before it is attached.
                value = ZURLEncodedUtil.urlEncode(value);
                h5HttpUrlRequest.addHeader(key, value);
                RVLogger.d(TAG, "request headers " + key + " " + value);
            }
            h5HttpUrlRequest.addTags("h5_app_type", "mini_app");
            h5HttpUrlRequest.setReqData(dataBytes);
            h5HttpUrlRequest.setAsyncMonitorLog(true);
            h5HttpUrlRequest.linkType = 2;

            // May be null. The same id is reused when the response is sent to the debug sink.
            final String requestId = notifyRemoteDebugH5Request(page, headers, h5HttpUrlRequest);

            H5HttpUrlResponse h5HttpuUrlResponse;

            long timeStart = System.currentTimeMillis();
            // "miniapp_enable_request_timeout" set to "yes", in any letter case, also hands the
            // timeout to the request itself.
            boolean setting = "yes".equalsIgnoreCase(
                    RVProxy.get(RVConfigService.class).getConfig("miniapp_enable_request_timeout", "NO"));
            if (setting) {
                h5HttpUrlRequest.setTimeout(timeout);
            }
            // Both the request thread and the wait below run from this worker, which blocks until
            // the future completes or the wait times out.
            Future future =
                    new H5NetworkManager(Utils.getContext()).enqueue(h5HttpUrlRequest);
            // && binds before ||. With the default 30000 and the switch off, or with a timeout of
            // 0, the wait is unbounded. Any other value, for example 5000, or 30000 with the
            // switch on, waits at most that many milliseconds.
            if (timeout <= 0 || timeout == DEFAULT_TIMEOUT && !setting) {
                h5HttpuUrlResponse = (H5HttpUrlResponse) future.get();
            } else {
                RVLogger.d(TAG, "timeout " + timeout);
                try {
                    h5HttpuUrlResponse = (H5HttpUrlResponse) future.get(timeout, TimeUnit.MILLISECONDS);
                } catch (Throwable t) {
                    // Any throwable from the bounded wait, whether timeout, interruption or
                    // execution failure, cancels the request and replies with status and error 13
                    // and a fixed message. The outer catch is never reached in that case.
                    h5HttpUrlRequest.cancel("TimeoutException");
                    if (bridgeCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("status", 13);
                        result.put("data", "请求超时异常");
                        result.put("headers", new JSONObject());
                        result.put("error", 13);
                        bridgeCallback.sendJSONResponse(result);
                    }
                    return;
                }
            }
            long timeCost = System.currentTimeMillis() - timeStart;
            RVLogger.d(TAG, "check point 3, execute done");
            RVLogger.d(TAG, "httpRequest timeCost h5HttpUrlRequest " + timeCost + " " + url);

            JSONObject headerJson = null;
            byte[] bodyBytes = null;
            Object data2 = null;
            int statusCode = 200;


            // With "mr_collect_net_data" set to YES, timing data is looked up in the transport
            // context that the response stream carries.
            final boolean collectData = "YES".equalsIgnoreCase(
                    RVProxy.get(RVConfigService.class)
                            .getConfigWithProcessCache("mr_collect_net_data", "NO"));

            RPCDataContainer rpcDataContainer = null;
            // Only the first RPCDataContainer found in dcList is used. Iteration follows the map's
            // own order.
            if (collectData) {
                if (h5HttpuUrlResponse != null
                        && h5HttpuUrlResponse.getInputStream() instanceof NetworkInputStreamWrapper) {

                    NetworkInputStreamWrapper networkInputStreamWrapper =
                            (NetworkInputStreamWrapper) h5HttpuUrlResponse.getInputStream();
                    TransportContext transportContext = networkInputStreamWrapper.getTransportContext();

                    if (transportContext != null) {
                        Map<String, DataContainer> dcList = transportContext.dcList;
                        if (dcList != null) {
                            Set<String> keys = dcList.keySet();
                            if (keys != null) {
                                for (String key : keys) {
                                    DataContainer dataContainer = dcList.get(key);
                                    if (dataContainer instanceof RPCDataContainer) {
                                        rpcDataContainer = (RPCDataContainer) dataContainer;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Multi-valued response headers collapse to the last value in the JSON.
            headerJson = new JSONObject();
            boolean useGzip = false;
            // When the response has headers but its body stream is no NetworkInputStreamWrapper,
            // timing collection above is simply skipped.
            if (h5HttpuUrlResponse != null && h5HttpuUrlResponse.getHeader() != null) {
                Map<String, List<String>> responseHeaderMap = h5HttpuUrlResponse.getHeader().toMultimap();
                for (String head : responseHeaderMap.keySet()) {

                    List<String> headerValues = responseHeaderMap.get(head);
                    boolean isContentEncoding = "Content-Encoding".equalsIgnoreCase(head);
                    for (String value : headerValues) {
                        RVLogger.d(TAG,
                                "handleResponse headers " + head + " " + value);
                        // Gzip is detected only when a Content-Encoding value equals "gzip" in any
                        // letter case; "gzip, deflate" does not count.
                        if (isContentEncoding && "gzip".equalsIgnoreCase(value)) {
                            useGzip = true;
                        }
                        headerJson.put(head, value);
                        try {
                            // Each Set-Cookie value is stored on its own, and a storage failure is
                            // logged without failing the request.
                            if (head.equalsIgnoreCase("set-cookie")) {
                                long cookieStart = System.currentTimeMillis();
                                MRCookieUtil.setCookie(url, value);
                                long cookieCost = System.currentTimeMillis() - cookieStart;
                                RVLogger.d(TAG, "httpRequest timeCost setCookie " + cookieCost
                                        + " " + url);
                            }
                        } catch (Throwable t) {
                            RVLogger.e(TAG, "exception detail", t);
                        }
                    }
                }
            }

            InputStream is = h5HttpuUrlResponse.getInputStream();
            InputStream input;
            // The gunzip wrapper is lazy, so a bad gzip header surfaces as an IOException here or
            // inside readBytes.
            if (useGzip) {
                input = new GZIPInputStream(is);
            } else {
                input = null;
            }
            if (input == null) {
                input = is;
            }
            // The status code is read before the body. If body reading fails, readBytes logs the
            // error and returns an empty array.
            statusCode = h5HttpuUrlResponse.getCode();
            // readBytes closes the stream whether it succeeds or not.
            bodyBytes = readBytes(input);
            // Cleared after the body has been read, so a later abort is refused rather than
            // cancelling a completed request.
            task.active.set(false);
            final App app = (page != null ? page.getApp() : null);
            boolean isTinyApp = app != null && app.isTinyApp();

            // "base64" gives an encoded string. "arraybuffer" gives a wrapped byte buffer, but
            // only for tiny apps, and becomes base64 while remote debug is connected. Anything
            // else, including arraybuffer for non-tiny apps, is decoded as text.
            String rt = resolveResponseType(responseType, page);
            boolean base64 = "base64".equals(rt);
            if(base64){
                data2 = Base64.encodeToString(bodyBytes, Base64.NO_WRAP);
            }else if(isTinyApp && "arraybuffer".equals(rt)) {
                data2 = RVByteBufferHelper.wrap(bodyBytes, bodyBytes.length);
            } else {
                // An empty responseCharset decodes with the platform default charset. An unknown
                // name throws UnsupportedEncodingException, which is reported as error 12.
                if(TextUtils.isEmpty(h5Charset)){
                    data2 = new String(bodyBytes);
                }else{
                    data2 = new String(bodyBytes, h5Charset);
                }
            }
            notifyRemoteDebugH5Response(page, url, requestId, h5HttpuUrlResponse, bodyBytes, statusCode, headerJson);

            // Same reply shape as the client path, except that headers is always present here and
            // timing may be added under "extra".
            JSONObject resultx = new JSONObject();
            resultx.put("data", data2);
            resultx.put("status", statusCode);
            resultx.put("headers", headerJson);
            resultx.put("error", 0);

            JSONObject extraJson = buildTimingJson(rpcDataContainer);
            if (extraJson != null) {
                resultx.put("extra", extraJson);
            }

            // The reply goes out before the APM event is logged, so logging delays or failures
            // never reach the caller.
            if (bridgeCallback != null) {
                bridgeCallback.sendJSONResponse(resultx);
            }

            final RPCDataContainer finalRPCDataContainer = rpcDataContainer;
            final long finalTimeCost = timeCost;
            final int finalStatusCode = statusCode;
            // The APM event runs on the IDLE executor. Its fields are joined by joinParams, for
            // example "appId=x^code=200", in the map's own order.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PrepareNotifyProxy proxy = RVProxy.get(PrepareNotifyProxy.class);
                        if (proxy != null) {
                            // A missing app or page yields empty fields rather than skipping the
                            // event.
                            String appId = app != null ? app.getAppId() : "";
                            String appVersion = app != null ? app.getAppVersion() : "";
                            String path = page != null ? page.getPageURI() : "";

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appId", appId);
                            map.put("page", UrlUtils.encode(path));
                            map.put("version", appVersion);
                            map.put("cost", Long.toString(finalTimeCost));
                            map.put("code", Integer.toString(finalStatusCode));
                            map.put("url", UrlUtils.encode(url));

                            RPCDataContainer dataContainer = finalRPCDataContainer;
                            if (dataContainer != null) {
                                map.put("tcp", dataContainer.getDataItem("TCP_TIME"));
                                map.put("target", dataContainer.getDataItem("TARGET_HOST"));
                                map.put("dt", dataContainer.getDataItem("DT"));
                                map.put("stalled", dataContainer.getDataItem("STALLED_TIME"));
                                map.put("dns", dataContainer.getDataItem("DNS_TIME"));
                                map.put("ssl", dataContainer.getDataItem("SSL_TIME"));
                            }

                            // Failures in APM reporting are logged only, since the caller has
                            // already been answered.
                            proxy.apmEvent("MINI_APP_API_REQUEST", null, null, joinParams(
                                    map), null);
                        }
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "apm data err", t);
                    }
                }
            });

        } catch (Exception e) {
            // ParseException is android.net.ParseException and maps to error 14. An HttpException
            // cause with code 13 maps to 20. Everything else maps to 12.
            if (e instanceof ParseException) {
                sendErrorCode(14, e.getMessage(), bridgeCallback);
            } else if (e.getCause() instanceof HttpException) {
                if (((HttpException) e.getCause()).getCode() == 13) {
                    sendErrorCode(20, e.getMessage(), bridgeCallback);
                } else {
                    sendErrorCode(12, e.getMessage(), bridgeCallback);
                }
            } else {
                sendErrorCode(12, e.getMessage(), bridgeCallback);
            }
            RVLogger.e(TAG, "exception detail", e);
        }

    }


    /**
     * Returns null when no container was found, so the reply gets no "extra" key. The six keys
     * match those added to the APM map.
     */
    private static JSONObject buildTimingJson(RPCDataContainer dataContainer) {
        if (dataContainer != null) {
            JSONObject extraJson = new JSONObject();
            extraJson.put("tcp", dataContainer.getDataItem("TCP_TIME"));
            extraJson.put("target", dataContainer.getDataItem("TARGET_HOST"));
            extraJson.put("dt", dataContainer.getDataItem("DT"));
            extraJson.put("stalled", dataContainer.getDataItem("STALLED_TIME"));
            extraJson.put("dns", dataContainer.getDataItem("DNS_TIME"));
            extraJson.put("ssl", dataContainer.getDataItem("SSL_TIME"));
            return extraJson;
        }
        return null;
    }

    /**
     * Only "arraybuffer" is ever rewritten, to "base64", and only when the page has start params
     * and remote debug is connected. Every other value passes through unchanged.
     */
    private static String resolveResponseType(final String responseType, Page page) {
        String rt = responseType;
        if (page != null && page.getStartParams() != null) {
            if ("arraybuffer".equals(rt)) {
                if (RemoteDebugUtils.isRemoteDebugConnected(page)) {
                    rt = "base64";
                }
            }
        }
        return rt;
    }

    /**
     * @param input
     * @return 从一个流读取数据
     */
    public static byte[] readBytes(InputStream input) {
        // Uses a pooled 1024-byte buffer that is returned in finally. Both streams are closed, so
        // the caller must not use the input again.
        ByteArrayOutputStream o = new PoolingByteArrayOutputStream();
        byte[] buf = IOUtils.getBuf(1024);
        byte[] result = new byte[0];
        try {
            int len;
            while ((len = input.read(buf)) != -1) {
                o.write(buf, 0, len);
            }

            // If reading fails partway, this line is skipped and the result stays an empty array;
            // the partially read bytes are discarded.
            result = o.toByteArray();

        } catch (Throwable e) {
            RVLogger.e("H5Utils", "readBytes exception", e);
        } finally {
            IOUtils.returnBuf(buf);
            IOUtils.closeQuietly(o);
            IOUtils.closeQuietly(input);
        }
        return result;
    }

    /**
     * h5_httpRequestHeader_caseInsensitive 配置为 no 时返回 true
     *
     * @return 请求头是否大小写敏感
     */
    private static boolean isHeaderCaseSensitive() {
        // Only "no", in any letter case, returns true. A missing key (null) returns false, meaning
        // case-insensitive behaviour.
        String switchKey = "h5_httpRequestHeader_caseInsensitive";
        String configVal = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(switchKey, null);
        if ("no".equalsIgnoreCase(configVal)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * perform request with AndroidHttpClient
     */
    private void performHttpClientRequest(Page page, JSONObject params, RequestTask task, String url, BridgeCallback callback) {
        // Builds an Apache request, adds headers, sends it synchronously on the shared client and
        // hands the response to handleHttpResponse. Cancel, null-response and finalize checks sit
        // around the send.
        String method = JSONUtils.getString(params, "method", "GET");

        JSONArray headerList = JSONUtils.getJSONArray(params, "headers", null);
        JSONObject headerMap = JSONUtils.getJSONObject(params, "headers", null);
        Object objData = params.get("data");

        // Same coercion as the H5 path. Unsupported data types become an empty string, which POST
        // and PUT still send as an empty body.
        String stringData = "";
        if (objData instanceof byte[]) {
            stringData = new String((byte[]) objData);
        } else if (objData instanceof String) {
            stringData = (String) objData;
        } else if (objData instanceof JSONObject) {
            stringData = ((JSONObject) objData).toJSONString();
        }

        final String rspType = JSONUtils.getString(params, "responseType");

        // The last argument is true only when the caller omitted "headers", which is what triggers
        // the POST default Content-Type inside createHttpRequest.
        HttpUriRequest httpRequest = createHttpRequest(url, method, stringData, !params.containsKey("headers"));
        // Only PUT and POST bodies are passed to the debug sink; other methods report an empty
        // body.
        final String data = ("PUT".equalsIgnoreCase(method) || "POST".equalsIgnoreCase(method)) ? stringData : "";
        addHeaders(httpRequest, headerList, headerMap);

        String charset = JSONUtils.getString(params, "responseCharset", "UTF-8");
        // addHeader appends, so a caller-supplied Accept-Charset is sent alongside this one.
        httpRequest.addHeader("Accept-Charset", charset);

        // Covers PUT, and POST with caller headers lacking Content-Type. A POST with no headers
        // key already has one from createHttpRequest.
        String[] postAndPut = {"post", "put"};
        if (Arrays.asList(postAndPut).contains(method.toLowerCase()) && !httpRequest.containsHeader("Content-Type")) {
            // set default Content-Type when absent
            httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        final boolean forceHeaderReferer = JSONUtils.getBoolean(params, "forceHeaderReferer", false);
        if (!forceHeaderReferer) {
            addRefererHeader(page, httpRequest);
        }
        // Cookie is added after caller headers, and addHeaders filtered caller cookies out, so
        // only the store's value is sent.
        addCookieHeader(httpRequest, url);
        setUserAgentHeader(page, httpRequest);

        // May be null when no client exists yet and the page has no renderer.
        AndroidHttpClient client = getOrCreateHttpClient(page);

        int timeout = JSONUtils.getInt(params, "timeout", -1);
        if (timeout < 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        // Sets only the connection timeout parameter on this request. The socket read time is not
        // bounded by it.
        if (httpRequest.getParams() != null) {
            httpRequest.getParams().setParameter("http.connection.timeout", timeout);
        }

        // check if is cancelled
        if (task.cancelled.get()) {
            // An abort accepted before this point makes the worker return with no reply to the
            // request.
            return;
        }

        // Published just before execute, so an abort from here on calls abort() on the live
        // request.
        task.uriRequest = httpRequest;
        task.client = client;

        // Sent before execute, so the debug sink shows the request even if it fails.
        final String requestId = notifyRemoteDebugRequest(page, httpRequest, data);
        // send request
        try {
            RVLogger.d(TAG, "check point 1, ready to execute");

            // Blocks this network worker until the response headers arrive or an exception is
            // thrown.
            HttpResponse skinResponse = client.execute(httpRequest);

            // A null response counts as a server error (code 12) using a localized resource
            // message, and active is cleared first.
            if (skinResponse == null) {
                task.active.set(false);

                sendErrorCode(12, MRAppUtil.getAppContext().getResources().getString(R.string.h5_server_error), callback);
                return;
            }
            RVLogger.d(TAG, "check point 3, execute done");
            // check if extension is finalized
            if (destroyed) {
                // After finalization the response is neither read nor answered.
                return;
            }
            // handle response
            handleHttpResponse(task, url, skinResponse, rspType, charset, page,
                requestId, callback);
        } catch (Exception e) {
            // Covers failures from execute and from handleHttpResponse alike, including
            // IOExceptions thrown while reading the body.
            sendExceptionResponse(e, callback);
        }
    }

    private static void setUserAgentHeader(Page page, HttpUriRequest httpRequest) {
        // setHeader replaces any existing User-Agent header, but it runs only when neither
        // spelling is present, so in practice it just adds the renderer's user agent.
        if (!httpRequest.containsHeader("User-Agent") && !httpRequest.containsHeader("user-agent") && page != null
                && page.getRender() != null) {
            String userAgent = page.getRender().getUserAgent();

            if (!TextUtils.isEmpty(userAgent)) {
                httpRequest.setHeader("User-Agent", userAgent);
            }
        }
    }

    /**
     * Map form of setUserAgentHeader. Only the two exact spellings "User-Agent" and "user-agent"
     * count as caller-provided.
     */
    private static void setUserAgentParam(Page page, Map<String, String> headers) {
        if (!headers.containsKey("User-Agent") && !headers.containsKey("user-agent") && page != null
                && page.getRender() != null) {
            String userAgent = page.getRender().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
        }
    }

    /**
     * send error response
     */
    private static void sendExceptionResponse(Exception e, BridgeCallback callback) {
        // ParseException gives 14. An IOException whose message is exactly "Request already
        // aborted" gives 20, the same code the H5 path uses for its aborted HttpException.
        // Everything else gives 12.
        RVLogger.e(TAG, "exception detail", e);
        if (e instanceof ParseException) {
            sendErrorCode(14, e.getMessage(), callback);
        } else if (e instanceof IOException && TextUtils.equals(e.getMessage(), "Request already aborted")) {
            sendErrorCode(20, e.getMessage(), callback);
        } else {
            sendErrorCode(12, e.getMessage(), callback);
        }
    }

    /**
     * True when any of three debug sinks is present: a remote debug connection, a debug panel, or
     * the RemoteX flag. This gates every request and response copy.
     */
    public static boolean needSendToRemoteDebugOrVConsole(Page page) {
        return RemoteDebugUtils.isRemoteDebugConnected(page)
                || RemoteDebugUtils.isDebugPanelExists(page)
                || isRemoteXEnabled(page);
    }

    /**
     * RemoteX counts only for debug or inspect versions whose start params carry "isRemoteX" set
     * to true.
     */
    private static boolean isRemoteXEnabled(Page page) {
        if (page != null && (RemoteDebugUtils.isDebugVersion(page) || RemoteDebugUtils.isInspectVersion(page))) {
            Bundle params = page.getStartParams();
            if (params != null) {
                return BundleUtils.getBoolean(params, "isRemoteX", false);
            }
        } else {
            RVLogger.d(TAG, "isRemoteDebugX Page is null or app is not debug version.");
        }
        return false;
    }

    /**
     * Builds a proxy over every TinyAppRequestPoint extension registered for the app. The resolver
     * returns true if any of them returns true, and also when no result list is produced at all.
     * When it returns true, the interceptor must have replied.
     */
    private boolean interceptRequest(App app, JSONObject param,
                                     BridgeCallback src) {
        TinyAppRequestPoint extension =
                ExtensionPoint.as(TinyAppRequestPoint.class).node(app)
                        .resolve(new ResultResolver<Boolean>() {
                            @Override
                            public Boolean resolve(List<Boolean> resultList) {
                                if (resultList != null) {
                                    for (int i = 0; i < resultList.size(); i++) {
                                        if (resultList.get(i)) {
                                            return true;
                                        }
                                    }
                                } else {
                                    return true;
                                }
                                return false;
                            }
                        }).create();

        return extension.shouldInterceptRequest(app, param, src);
    }

    @ActionFilter
    public void operateRequestTask(@BindingRequest final JSONObject params,
                                   @BindingParam(value = "requestTaskId", intDefault = -1) int requestTaskId,
                                   @BindingCallback final BridgeCallback callback) {
        // A missing "requestTaskId" binds to -1 and is rejected.
        if (requestTaskId == -1) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // Ids that have finished, were never registered, or were cleared by onFinalized all get
        // INVALID_PARAM.
        final RequestTask task = requestTasks.get(requestTaskId);
        if (task == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // The operation runs on the NETWORK executor. Throwables escaping it are answered with
        // error 12.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    performTaskOperation(params, callback, task);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                    JSONObject result = new JSONObject();
                    result.put("error", 12);
                    result.put("errorMessage", e.getMessage());
                    callback.sendJSONResponse(result);
                }
            }
        });
    }

    /**
     * Only operationType "abort" does anything. Any other non-empty value falls through and sends
     * no response at all.
     */
    private static void performTaskOperation(JSONObject params,
                                             BridgeCallback bridgeCallback,
                                             RequestTask task) {
        if (params == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        String operationType = JSONUtils.getString(params, "operationType");
        if (TextUtils.isEmpty(operationType)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // abort
        if (TextUtils.equals(operationType, "abort")) {
            try {
                // A second abort, or an abort after the body has been read, is refused with
                // UNKNOWN_ERROR.
                if (task.cancelled.get() || !task.active.get()) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                    return;
                }

                // Either reference may still be null if the worker has not reached its send step.
                // The cancelled flag set below then stops it at its next cancel check.
                if (task.uriRequest != null) {
                    task.uriRequest.abort();
                }

                if (task.h5Request != null) {
                    task.h5Request.cancel("abort");
                }
                // Set only after both cancel calls succeed; if one throws, the catch reports error
                // 12 and the flag stays clear.
                task.cancelled.set(true);
                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
            } catch (Exception e) {
                RVLogger.e(TAG, "exception detail", e);
                sendErrorCode(12, e.getMessage(), bridgeCallback);
            }
        }
    }

    // get referUrl
    private static String buildRefererUrl(String templateAppId, String pageURI, String aPPId, String appVersion) {
        Uri uri = UrlUtils.parseUrl(pageURI);
        if (uri != null) {
            if (!TextUtils.isEmpty(aPPId) && !TextUtils.isEmpty(appVersion)) {
                String path = uri.getPath();
                String protocol = uri.getScheme();
                String host = uri.getHost();

                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(protocol) && !TextUtils.isEmpty(host)) {
                    try {
                        // indexOf finds the path's first occurrence in the raw URI string.
                        int index = pageURI.indexOf(path);

                        if (index == -1) {
                            return pageURI;
                        } else {
                            StringBuilder refer = new StringBuilder(protocol).append("://");

                            if (!TextUtils.isEmpty(templateAppId)) {
                                refer.append(templateAppId).append(".");
                            }
                            refer.append(host);
                            // The query is cut only if a '?' appears after the path. A '?' before
                            // it, or none at all, keeps everything to the end, including any
                            // fragment.
                            int queryIndex = pageURI.indexOf("?");
                            int endIndex;
                            if (queryIndex < 0) {
                                endIndex = pageURI.length();
                            } else if (queryIndex <= index) {
                                endIndex = pageURI.length();
                            } else {
                                endIndex = queryIndex;
                            }
                            String subPath = pageURI.substring(index, endIndex);

                            // Example: for index pointing at "/p.html" and "?x=1" after it,
                            // subPath is "/p.html", and the builder holds scheme, host, id,
                            // version and that subPath.
                            refer.append("/").append(aPPId).append("/").append(appVersion).append(subPath);

                            return refer.toString();
                        }
                    } catch (Throwable e) {
                        RVLogger.e("H5HttpUtils", "getReferWithAppId subString", e);
                        return pageURI;
                    }
                }
            }
        }
        return pageURI;
    }

    /**
     * Joins user id, current milliseconds, data1 and data2 with '|'. It encrypts that string
     * through the security guard's static data encrypt component under the key name
     * "RequestAlipayMiniMarkEncrypt". It returns an empty string when the manager or component is
     * missing or anything throws.
     */
    public static String getAlipayMiniMark(String data1, String data2) {
        String miniAppSecurityToken = "";

        String userId = MRAccountUtil.getUserId();
        long currentTimeMillis = System.currentTimeMillis();

        StringBuilder data = new StringBuilder();

        data.append(userId).append("|");
        data.append(currentTimeMillis).append("|");
        data.append(data1).append("|");
        data.append(data2);

        Context context = MRAppUtil.getAppContext();

        try {
            RVLogger.d("H5HttpUtils", "alipayMiniMark source value : " + data.toString());
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                IStaticDataEncryptComponent staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
                if (staticDataEncryptComp != null) {
                    miniAppSecurityToken =
                            staticDataEncryptComp.staticSafeEncrypt(16, "RequestAlipayMiniMarkEncrypt", data.toString(), "");
                }
            }
        } catch (Exception ignore) {
            // do nothing
        }
        return miniAppSecurityToken;
    }

    /**
     * Reads appVersion, appId and templateAppId from the page's start params. templateAppId stays
     * empty when there are no start params. addHeader appends, so a referer the caller supplied is
     * sent as well.
     */
    public static void addTinyappRefererToRequest(Page page, HttpUriRequest request) {
        String path = page.getPageURI();

        String version = BundleUtils.getString(page.getStartParams(), "appVersion");
        String aPPId = BundleUtils.getString(page.getStartParams(), "appId");

        String templateId = "";
        Bundle startParams = page.getStartParams();
        if (startParams != null) {
            templateId = BundleUtils.getString(startParams, "templateAppId");
        }
        String url = buildRefererUrl(templateId, path, aPPId, version);

        request.addHeader("referer", url);
        RVLogger.d("H5HttpUtils", "alipayMiniMark value is empty");
    }

    /**
     * Map form of the tiny-app referer. put replaces any caller "referer" entry with the rebuilt
     * value.
     */
    public static void addTinyappRefererToRequest(Page page, Map<String, String> map) {
        String path = page.getPageURI();

        String version = BundleUtils.getString(page.getStartParams(), "appVersion");
        String aPPId = BundleUtils.getString(page.getStartParams(), "appId");

        String templateId = "";
        Bundle startParams = page.getStartParams();
        if (startParams != null) {
            templateId = BundleUtils.getString(startParams, "templateAppId");
        }
        String url = buildRefererUrl(templateId, path, aPPId, version);

        map.put("referer", url);
        RVLogger.d("H5HttpUtils", "alipayMiniMark value is empty");
    }

    /**
     * Error replies always have the shape {error, errorMessage}, and the message may be null.
     * callback must be non-null.
     */
    static void sendErrorCode(int code, String errMsg, BridgeCallback callback) {
        JSONObject result = new JSONObject();
        result.put("error", code);
        result.put("errorMessage", errMsg);
        callback.sendJSONResponse(result);
    }

    /**
     * 拼接map
     */
    static String joinParams(Map<String, String> params) {
        // Joins entries as key=value separated by '^', skipping null keys. For example, {a=1, b=2}
        // gives "a=1^b=2" in the map's own order. A single entry with an empty value gives just
        // the key, so {k=""} becomes "k". Null values in larger maps print as "k=null".
        int size = params.size();
        if (size == 0) {
            return "";
        }
        boolean first = true;
        StringBuilder encodedUrl = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null) {
                if (first) {
                    first = false;
                } else {
                    encodedUrl.append('^');
                }
                if (size == 1 && TextUtils.isEmpty(value)) {
                    encodedUrl.append(key);
                } else {
                    encodedUrl.append(key).append('=').append(value);
                }
            }
        }
        return encodedUrl.toString();
    }
}
