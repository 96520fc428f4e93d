/*
 * Adapts UC WebView engine callbacks to an APWebViewClient, forwarding each event with the wrapped
 * APWebView in place of the UC view and skipping it when no client is set. For tiny apps enabled
 * by config, it also preloads bundle resources into UC's precache: the constructor turns the
 * feature on, addPrecacheResource fills and submits the cache, and onPageFinished clears it again.
 * Engine traffic is sampled at page start and subtracted at page finish to report the bytes the
 * page used. A config flag read once at construction picks which of the two shouldInterceptRequest
 * overloads does the work. After a render-process crash, the page is reloaded a limited number of
 * times.
 */
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCCore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * uc webview client.
 */
public class UCWebViewClientWrapper extends com.uc.webview.export.WebViewClient {

    /**
     * Precached like the other appx resources, and also the single URL removed from UC's precache
     * when the clear-precache config is on.
     */
    public static final String APPX_JS = "https://appx/af-appx.min.js";
    private static final String TAG = "H5UCWebViewClient";
    private APWebView mAPView;
    private APWebViewClient mClient;
    /**
     * Fixed at construction; true sends interception through the WebResourceRequest overload,
     * false through the String overload.
     */
    private boolean mUseRequestOverride;
    /**
     * Sum of UC traffic counters taken at onPageStarted; onPageFinished subtracts it from a fresh
     * reading.
     */
    private long mCurrentTrafficFlow;
    private Page mPage;
    /**
     * Created only by the page constructor when precaching is enabled; addPrecacheResource logs
     * and returns early while it is null.
     */
    private ResourceLoadPoint mResourceLoadPoint;
    /**
     * Maps each precached URL to the response handed to UCCore; clearPreCache uses its keys to
     * remove them again.
     */
    private Map mCacheResources;
    /**
     * Counts crashes that passed the disable checks in shouldRestoreRenderProcess; no code here
     * resets it, so the reload limit applies over the wrapper's whole life.
     */
    private int mRenderProcessGoneCalledCount = 0;
    private boolean mUsePrecache = false;
    /**
     * Set once a cache has been submitted, so later calls to addPrecacheResource do nothing until
     * clearPreCache resets it.
     */
    private volatile boolean mPreCacheAdded = false;

    UCWebViewClientWrapper(Page page, APWebView webView, APWebViewClient webViewClient) {
        mPage = page;
        mAPView = webView;
        mClient = webViewClient;
        mUseRequestOverride = useRequestOverride();

        // Precaching turns on only for a tiny app whose appId, or the literal "all", is listed in
        // the ta_nebulax_uc_precache config array.
        if (mPage != null && mPage.getApp() != null && mPage.getApp().isTinyApp()) {
            String appId = mPage.getApp().getAppId();
            JSONArray ucprecacheApps = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_nebulax_uc_precache");
            if (ucprecacheApps != null && (ucprecacheApps.contains(appId) || ucprecacheApps.contains("all"))) {
                mUsePrecache = true;
                mResourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(mPage).create();
                mCacheResources = new ConcurrentHashMap();
            }

            // Runs for every tiny-app page, whether or not this wrapper precaches, and removes
            // only APPX_JS from UC's precache.
            if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_nebulax_uc_clear_precache", false)) {
                UCCore.clearPrecacheResources(new String[] {APPX_JS});
            }
        }
    }

    /**
     * Without a page, precaching stays off and intercepted responses get no
     * Access-Control-Allow-Origin header.
     */
    UCWebViewClientWrapper(APWebView webView, APWebViewClient webViewClient) {
        mAPView = webView;
        mClient = webViewClient;
        mUseRequestOverride = useRequestOverride();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mClient != null && mClient.shouldOverrideUrlLoading(mAPView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The traffic baseline is taken only when a client exists; otherwise the previous value is
        // kept.
        if (mClient != null) {
            mCurrentTrafficFlow = getTrafficFlow();
            mClient.onPageStarted(mAPView, url, favicon);
        }
    }

    void addPrecacheResource(String url) {
        if (mUsePrecache && mPage != null && !mPreCacheAdded) {
            // Creates the map if absent, so the puts below always have a target.
            if (mCacheResources == null) {
                mCacheResources = new ConcurrentHashMap();
            }

            RVLogger.d(TAG, "ucprecache url:" + url);
            String path = UrlUtils.getPath(url);
            if (!TextUtils.isEmpty(path) && path.endsWith("index.html")) {
                // get main bundle index.js url
                AppModel appModel = mPage.getApp().getData(AppModel.class);
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    String vHost = appModel.getAppInfoModel().getVhost();
                    if (TextUtils.isEmpty(vHost)) {
                        RVLogger.d(TAG, "ucprecache but vHost is null");
                        return;
                    }

                    if (mResourceLoadPoint == null) {
                        RVLogger.d(TAG, "ucprecache but mResourceLoadPoint is null");
                        return;
                    }

                    Resource resource;
                    WebResourceResponse webResourceResponse;
                    //put index.js
                    String mainBundleUrl = FileUtils.combinePath(vHost,"index.js");
                    ResourceLoadContext loadContext = ResourceLoadContext.newBuilder()
                            .originUrl(mainBundleUrl).isMainDoc(false).build();
                    // A resource that cannot be loaded is skipped; only loaded ones enter the map.
                    resource = mResourceLoadPoint.load(loadContext);
                    if (resource != null) {
                        RVLogger.d(TAG, "put ucprecache " + mainBundleUrl);
                        webResourceResponse = new WebResourceResponse(resource.getMimeType(),
                                resource.getEncoding(), resource.getStream());
                        mCacheResources.put(mainBundleUrl, webResourceResponse);
                    }

                    //put af-appx.min css
                    ResourceLoadContext cssLoadContext = ResourceLoadContext.newBuilder()
                            .originUrl("https://appx/af-appx.min.css").isMainDoc(false).build();
                    resource = mResourceLoadPoint.load(cssLoadContext);
                    if (resource != null) {
                        webResourceResponse = new WebResourceResponse(resource.getMimeType(),
                                resource.getEncoding(), resource.getStream());
                        RVLogger.d(TAG, "put ucprecache " + "https://appx/af-appx.min.css");
                        mCacheResources.put("https://appx/af-appx.min.css", webResourceResponse);
                    }

                    //put af-appx.min.js
                    ResourceLoadContext apppxLoadContext = ResourceLoadContext.newBuilder()
                            .originUrl(APPX_JS).isMainDoc(false).build();
                    resource = mResourceLoadPoint.load(apppxLoadContext);
                    if (resource != null) {
                        webResourceResponse = new WebResourceResponse(resource.getMimeType(),
                                resource.getEncoding(), resource.getStream());
                        RVLogger.d(TAG, "put ucprecache " + APPX_JS);
                        mCacheResources.put(APPX_JS, webResourceResponse);
                    }

                    JSONArray ucprecacheResources = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_nebulax_uc_precache_resources");
                    // Without a custom list, only manifest.json is added beyond the three fixed
                    // resources.
                    if (ucprecacheResources == null) {//默认策略是预缓存index.js manifest.json
                        //put manifest.json
                        String manifestJsonUrl = FileUtils.combinePath(vHost,"manifest.json");
                        ResourceLoadContext manifestLoadContext = ResourceLoadContext.newBuilder()
                                .originUrl(manifestJsonUrl).isMainDoc(false).build();
                        resource = mResourceLoadPoint.load(manifestLoadContext);
                        if (resource != null) {
                            webResourceResponse = new WebResourceResponse(resource.getMimeType(),
                                    resource.getEncoding(), resource.getStream());
                            RVLogger.d(TAG, "put ucprecache " + manifestJsonUrl);
                            mCacheResources.put(manifestJsonUrl, webResourceResponse);
                        }
                    } else {//自定义策略
                        for (int i = 0; i < ucprecacheResources.size(); i++) {
                            String relateUrlOrAbsoluteUrl = ucprecacheResources.getString(i);
                            if (!TextUtils.isEmpty(relateUrlOrAbsoluteUrl)) {
                                String usefulUrl;
                                if (!relateUrlOrAbsoluteUrl.toLowerCase().startsWith("https://")) {
                                    usefulUrl = FileUtils.combinePath(vHost, relateUrlOrAbsoluteUrl);
                                } else {
                                    usefulUrl = relateUrlOrAbsoluteUrl;
                                }

                                ResourceLoadContext context = ResourceLoadContext.newBuilder()
                                        .originUrl(usefulUrl).isMainDoc(false).build();
                                resource = mResourceLoadPoint.load(context);
                                if (resource != null) {
                                    webResourceResponse = new WebResourceResponse(resource.getMimeType(),
                                            resource.getEncoding(), resource.getStream());
                                    RVLogger.d(TAG, "put ucprecache " + usefulUrl);
                                    mCacheResources.put(usefulUrl, webResourceResponse);
                                }
                            }

                        }
                    }

                    // Submits only if at least one resource loaded; otherwise mPreCacheAdded stays
                    // false and a later index.html URL can try again.
                    if (!mCacheResources.isEmpty()) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("maxAge", "30");
                        mPreCacheAdded = true;
                        UCCore.precacheResources(mCacheResources, params);
                    }
                } else {
                    RVLogger.d(TAG, "ucprecache but appinfo model is null");
                }
            }
        }
    }

    /**
     * Removes every cached URL from UC's precache, then empties the map and resets the flag so the
     * next index.html load can precache afresh.
     */
    void clearPreCache() {
        if (mCacheResources != null && !mCacheResources.isEmpty()) {
            RVLogger.d(TAG, "clear ucprecache");
            UCCore.clearPrecacheResources((String[]) mCacheResources.keySet().toArray(new String[3]));
            mPreCacheAdded = false;
            mCacheResources.clear();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Precache entries last only from submission until the page finishes loading.
        clearPreCache();
        if (mClient != null) {
            // Bytes used by this page are the difference between two traffic readings. For
            // example, 5000 at start and 7400 now reports 2400. If a reading fails it counts as 0,
            // so the difference can be negative.
            long pageFlow =  getTrafficFlow() - mCurrentTrafficFlow;
            mClient.onPageFinished(mAPView, url, pageFlow);
        }
    }

    /**
     * Adds both values of the pair from UCCore.getTraffic(), calling it once for each value. Any
     * Throwable, such as a null pair or a non-Long value, is logged and gives 0.
     */
    private long getTrafficFlow() {
        long currentFlow = 0;
        try {
            currentFlow = (Long) UCCore.getTraffic().first + (Long) UCCore.getTraffic().second;
        } catch (Throwable e) {
            RVLogger.e(TAG, "exception detail ", e);
        }

        return currentFlow;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mClient != null) {
            mClient.onLoadResource(mAPView, url);
        }
    }

    /**
     * The active path when mUseRequestOverride is true: it wraps the request in
     * UCWebResourceRequest and converts the client's response. It returns null when the client or
     * view is missing, and defers to super when the flag is off or the request or its URL is null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mClient != null && view != null) {
            if (!mUseRequestOverride) {
                RVLogger.d(TAG, "shouldInterceptRequest not use new shouldInterceptRequest");
                return super.shouldInterceptRequest(view, request);
            }
        } else {
            return null;
        }

        if (request != null) {
            String url = null;
            Uri uri = request.getUrl();
            if (uri != null) {
                url = uri.toString();
                UCWebResourceRequest ucWResourceRequest = new UCWebResourceRequest(request);
                return handleShouldInterceptRequest(mClient.shouldInterceptRequest(mAPView, ucWResourceRequest), url);
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Mirror of the overload above: it does the work only when mUseRequestOverride is false, so
     * exactly one overload calls the client for a given configuration.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mClient != null && view != null) {
            if (mUseRequestOverride) {
                RVLogger.d(TAG, "shouldInterceptRequest use new shouldInterceptRequest");
                return super.shouldInterceptRequest(view, url);
            } else {
                return handleShouldInterceptRequest(mClient.shouldInterceptRequest(mAPView, url), url);
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the client's webkit response to a UC response, or returns null to let the engine
     * load normally. Headers are replaced, not merged: caching is disabled and, when a page is
     * set, CORS is opened to the page's origin.
     */
    private WebResourceResponse handleShouldInterceptRequest(android.webkit.WebResourceResponse webkitWRResponse, String url) {
        WebResourceResponse webResourceResponse = null;
        if (webkitWRResponse != null) {
            webResourceResponse = new WebResourceResponse(webkitWRResponse.getMimeType(),
                    webkitWRResponse.getEncoding(), webkitWRResponse.getData());
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cache-Control", "no-cache");
            if (mPage != null) {
                headers.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(mPage.getPageURI()));
            }
            webResourceResponse.setResponseHeaders(headers);
        }

        return webResourceResponse;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mClient != null) {
            mClient.onReceivedError(mAPView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // A missing response gives status code 0 and a missing request gives an empty URL, so the
        // client is still told of the error.
        if (mClient != null) {
            int statusCode = 0;
            String responseUrl = "";
            if (errorResponse != null) {
                statusCode = errorResponse.getStatusCode();
            }

            if (request != null) {
                responseUrl = request.getUrl().toString();
            }

            mClient.onReceivedHttpError(mAPView, statusCode, responseUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (mClient != null) {
            mClient.onFormResubmission(mAPView, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mClient != null) {
            mClient.doUpdateVisitedHistory(mAPView, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, com.uc.webview.export.SslErrorHandler handler, SslError error) {
        if (mClient != null) {
            // The UC handler is wrapped so the client's proceed or cancel decision reaches the
            // engine through the interface the client knows.
            mClient.onReceivedSslError(mAPView, new UCSslErrorHandlerWrapper(handler), error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          com.uc.webview.export.HttpAuthHandler handler,
                                          String host,
                                          String realm) {
        if (mClient != null) {
            // Wrapped like the SSL handler so the client's credentials reach the UC engine.
            mClient.onReceivedHttpAuthRequest(mAPView, new UCHttpAuthHandlerWrapper(handler), host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return mClient != null && mClient.shouldOverrideKeyEvent(mAPView, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (mAPView != null) {
            mClient.onUnhandledKeyEvent(mAPView, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (mClient != null) {
            mClient.onScaleChanged(mAPView, oldScale, newScale);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        RVLogger.d(TAG, "onRenderProcessGone");
        // shouldRestoreRenderProcess runs first and raises the crash count even when mAPView is
        // null. Returning true reports the crash as handled after a reload is queued on the main
        // thread with a delay of 100; false leaves the engine's own handling.
        if (shouldRestoreRenderProcess() && mAPView != null) {
            RVLogger.d(TAG, "MRUCWebViewClient onRenderProcessGone");
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mAPView is checked again because the reload runs later, on the main
                        // thread.
                        if (mAPView != null) {
                            mAPView.reload();
                        }
                    } catch (Throwable t) {
                        RVLogger.w(TAG, "uc webview reload failed!", t);
                    }
                }
            }, 100);
            return true;
        }
        return false;
    }

    /**
     * Decides whether a crashed render process should be reloaded, using the
     * h5_ucDisableRenderProcessReload config. Checks run in order: a global "all" switch, a device
     * key, an SDK list, then the reload limit. The counter rises only after the three disable
     * checks pass.
     */
    private boolean shouldRestoreRenderProcess() {
        JSONObject configJSON =
                RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucDisableRenderProcessReload");

        if (JSONUtils.getBoolean(configJSON, "all", false)) {
            RVLogger.d(TAG, "disableRenderProcessReload all");
            return false;
        }

        JSONArray deviceList = JSONUtils.getJSONArray(configJSON, "deviceList", null);
        if (deviceList != null && !deviceList.isEmpty()) {
            // The key joins manufacturer, model and SDK level with "#", so a list entry must match
            // all three exactly.
            String deviceKey = Build.MANUFACTURER + "#" + Build.MODEL + "#" + android.os.Build.VERSION.SDK_INT;
            for (int i = 0; i < deviceList.size(); i++) {
                if (TextUtils.equals(deviceKey, deviceList.getString(i))) {
                    RVLogger.d(TAG, "disableRenderProcessReload device " + deviceKey);
                    return false;
                }
            }
        }

        JSONArray sdkList = JSONUtils.getJSONArray(configJSON, "sdkIntList", null);
        if (sdkList != null && !sdkList.isEmpty()) {
            for (int i = 0; i < sdkList.size(); i++) {
                if (Build.VERSION.SDK_INT == (sdkList.getIntValue(i))) {
                    RVLogger.d(TAG, "disableRenderProcessReload sdkint" + android.os.Build.VERSION.SDK_INT);
                    return false;
                }
            }
        }

        //limit render reload times
        int reloadTime = JSONUtils.getInt(configJSON, "reloadTime", 3);
        mRenderProcessGoneCalledCount++;
        if (mRenderProcessGoneCalledCount > reloadTime) {
            RVLogger.d(TAG, "render process crash many times, do not restore");
            return false;
        }

        return true;
    }

    /**
     * True only when h5_ucRequestOverride is "yes" in any case and the device is at API level 21
     * (Lollipop) or higher. An empty config value counts as "no".
     */
    private boolean useRequestOverride() {
        String value = RVProxy.get(RVConfigService.class).getConfig("h5_ucRequestOverride", "no");
        if (TextUtils.isEmpty(value)) {
            value = "no";
        }
        return "yes".equalsIgnoreCase(value) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
