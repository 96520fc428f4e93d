/*
 * Handles WebView callbacks for one Page and turns them into page-level work. It injects the JS
 * bridge when a document finishes loading and reports page status to an MRRender. It sends
 * resource requests through the ResourceLoadPoint extension and URL navigations through
 * ShouldLoadUrlPoint. onWebViewEvent pairs a start event with a later T2 event through
 * mPageStartLoadTime, which yields a render time that it sends to the render and reports as an APM
 * event. Error callbacks first go to an optional H5WebClientProxy, and two of them then mark the
 * page status ERROR.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.engine.api.resources.ResourceSourceType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint;
import com.mpaas.mriver.engine.misc.proxy.H5WebClientProxy;
import com.mpaas.mriver.integration.proxy.TinyEmbedUrlInterceptProxy;
import com.mpaas.mriver.nebula.api.PageStatus;
import com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler;
import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebResourceRequest;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 实现webview各种回调，包括js bridge的注入 */
public class MRWebViewClient implements APWebViewClient {
    private static final String TAG = "AriverEngine:WebViewClientImpl";
    /**
     * Holds the "ts" of the latest start event (type 4). It stays 0 until one arrives, and a T2
     * event is ignored while it is 0 or less.
     */
    private volatile long mPageStartLoadTime;
    /**
     * Given at construction. Every extension point lookup in this class uses it as the node.
     */
    private Page mPage;

    /**
     * Created on the first onPageFinished. `new Handler()` binds to the Looper of the calling
     * thread, so posted work runs on that thread's queue after the current callback returns.
     */
    private Handler mAsyncSendEventHandler = null;

    /**
     * True from onPageFinished until the next onPageStarted.
     */
    private boolean mPageFinished;
    
    /**
     * Compared with the type argument of onWebViewEvent: 4 records the start time and 7 triggers
     * the T2 report.
     */
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2    = 7;
    
    public MRWebViewClient(Page page) {
        this.mPage = page;
        this.mPageFinished = false;
    }

    @Override
    public String getPageUrl() {
        // Returns null when no page is attached.
        if (mPage != null) {
            return mPage.getPageURI();
        }
        return null;
    }

    @Override
    public Map getRequestMap() {
        return null;
    }

    @Override
    public void onReceivedResponseHeader(String url, Map<String, List<String>> headerFields) {
    }

    @Override
    public void onResourceResponse(APWebView webView, HashMap<String, String> resHeaders) {
    }

    @Override
    public void onPageFinished(final APWebView webView, final String url, long finishTime) {
        RVLogger.d(TAG, "onPageFinished " + url + " pageSize " + finishTime);
        mPageFinished = true;

        // The bridge goes in through a javascript: URL on every finish, so each new document
        // loaded in this WebView gets its own copy.
        String loadMsg = bridgeStr();
        RVLogger.d(TAG, "onPageFinished, inject bridge: " + loadMsg);
        webView.loadUrl("javascript:" + loadMsg);

        // Failures while building the context or posting the task are logged and not thrown back
        // into the WebView callback.
        try {
            int size = 0;
            int index = 0;
            // When no history list is available, size and index both stay 0.
            APWebBackForwardList whl = webView.copyBackForwardList();
            if (null != whl) {
                size = whl.getSize();
                index = whl.getCurrentIndex();
            }

            final PageFinishedContext pageFinishedContext = new PageFinishedContext();
            pageFinishedContext.url = url;
            // Null when the title looks like part of the URL; see getPageTitle.
            pageFinishedContext.title = getPageTitle(webView, url);
            pageFinishedContext.historySize = size;
            pageFinishedContext.pageIndex = index;
            pageFinishedContext.pageUpdated = false;

            if (mAsyncSendEventHandler == null) {
                mAsyncSendEventHandler = new Handler();
            }
            // The status update and the PageFinishedPoint dispatch are posted, so they run after
            // this callback has issued the bridge load. When mPage is null the task does nothing.
            mAsyncSendEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == mPage) {
                        return;
                    }
                    updateStatus(PageStatus.FINISHED);
                    ExtensionPoint.as(PageFinishedPoint.class)
                            .node(mPage).create().onPageFinish(pageFinishedContext);
                }
            });

        } catch (Throwable e) {
            RVLogger.w(TAG, "onPageFinish invoke err", e);
        }
    }

    /**
     * Needs mPage and its render to be non-null. A start "url" that contains "?" is URL-encoded,
     * so "pages/a?x=1" becomes "pages%2Fa%3Fx%3D1" before the params are serialized to JSON. Only
     * the key startupParams is passed on, and loadJsBridge turns it into
     * ";AlipayJSBridge.startupParams=<json>;".
     */
    private String bridgeStr() {
        Map<String, String> appProperties = new HashMap<>();

        JSONObject startupParams = BundleUtils.toJSONObject(mPage.getStartParams());
        String page = startupParams.getString("url");
        if (!TextUtils.isEmpty(page) && page.contains("?")) {
            startupParams.put("url", URLEncoder.encode(page));
        }

        appProperties.put("startupParams", startupParams.toString());
 
 
        // The render id takes the place of the view-id placeholder in the bridge script.
        return WebRenderUtils.loadJsBridge(appProperties, mPage, mPage.getRender().getRenderId());
    }

    @Override
    public void onReceivedError(APWebView webView, int errorCode, String description,
                                String failingUrl) {
        RVLogger.d(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        // The proxy is optional, but the ERROR status is set either way.
        H5WebClientProxy proxy = RVProxy.get(H5WebClientProxy.class);
        if (proxy != null) {
            proxy.onReceivedError(mPage, webView, errorCode, description, failingUrl);
        }
        updateStatus(PageStatus.ERROR);
    }

    /**
     * Does nothing unless the page's render is an MRRender.
     */
    private void updateStatus(int status) {
        if (mPage != null && mPage.getRender() instanceof MRRender) {
            ((MRRender)mPage.getRender()).updatePageStatus(status);
        }
    }

    @Override
    public void onReceivedHttpError(APWebView webView, int errorCode, String description) {
        RVLogger.d(TAG, "onReceivedHttpError: " + errorCode + " " + description);
        // Unlike onReceivedError, this forwards the error without changing the page status.
        H5WebClientProxy proxy = RVProxy.get(H5WebClientProxy.class);
        if (proxy != null) {
            proxy.onReceivedHttpError(mPage, webView, errorCode, description);
        }
    }

    @Override
    public void onWebViewEvent(APWebView webView, int type, Object data) {
        // Returns early when there is no page or app, or when data is not a HashMap.
        Map<String, String> params = new HashMap<>();
        if (mPage == null || mPage.getApp() == null) {
            return;
        }
        params.put("appId", mPage.getApp().getAppId());
        params.put("appVer", mPage.getApp().getAppVersion());
        params.put("appPage", mPage.getPageURI());
        //仅仅处理h5的t2
        if (!(data instanceof HashMap)) {
            return;
        }

        // data must map "ts" to a decimal string, or Long.valueOf throws NumberFormatException.
        long ts = Long.valueOf((String) ((HashMap) data).get("ts"));
        RVLogger.d(TAG, "type: " + type + " " + ts);
        if (type == WEBVIEW_EVENT_TYPE_LOADING_STATUS_START) {
            mPageStartLoadTime = ts;
            return;
        }

        // Only a T2 event that follows a recorded start goes on; every other type is dropped.
        if (type != WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 || mPageStartLoadTime <= 0) {
            return;
        }

        // True when the active page is the app's page at index 0. Lookup errors are logged and
        // leave it false.
        boolean isFirstPage = false;
        try {
        	if (mPage.getApp().getActivePage() == mPage.getApp().getPageByIndex(0)) {
        		isFirstPage = true;
        	}
        } catch (Exception e) {
            RVLogger.w(TAG, "", e);
        }
        // Example: a start ts of 1000 and a T2 ts of 1650 give renderTime "650".
        long loadTime = ts - mPageStartLoadTime;
        params.put("renderTime", Long.toString(loadTime));
        params.put("renderTS", Long.toString(ts));
        params.put("isFirstPage", Boolean.toString(isFirstPage));

        // Left as "" when the app has no start params. Otherwise mini_t2_ts is also written into
        // that bundle so that later readers of it can see it.
        String startTS = "";
        Bundle ext = mPage.getApp().getStartParams();
        if (ext != null){
            startTS = BundleUtils.getString(ext, "miniapp_start_ts");
            ext.putLong("mini_t2_ts", ts);
        }
        params.put("miniappStartTS", startTS);
        //其他参数
        MRTinyAppUtil.putStartData(params, ext);

        // Sends mini_t2_ts to the render, plus miniapp_start_ts only when it is positive. Errors
        // are logged.
        try {
            if (mPage.getRender() != null) {
                JSONObject renderParams = new JSONObject();
                renderParams.put("mini_t2_ts", ts);
                long startTsLong = BundleUtils.getLong(ext, "miniapp_start_ts");
                if (startTsLong > 0){
                    renderParams.put("miniapp_start_ts", startTsLong);
                }
                MREngineUtils.sendToRender(mPage.getRender(), "onTinyPerfListener", renderParams, null);
            }
        } catch (Throwable e) {
            RVLogger.w(TAG, "perfData", e);
        }

        // Joins the entries as key=value separated by "^", for example "appId=A^appVer=1". The
        // order follows HashMap iteration and is not fixed.
        StringBuilder params2 = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                params2.append("^");
            }
            params2.append(key).append("=").append(params.get(key));
        }
        
        RVLogger.d(TAG, "loadTime: " + loadTime + " " + mPage.getPageURI());
        PrepareNotifyProxy proxy = RVProxy.get(PrepareNotifyProxy.class);
        proxy.apmEvent("MiniPage_Load_T2", null, null, null, params2.toString());
    }

    @Override
    public boolean shouldOverrideKeyEvent(APWebView webView, KeyEvent event) {
        // Returning false leaves every key event to the WebView.
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(APWebView webView, KeyEvent keyEvent) {
    }

    @Override
    public void onTooManyRedirects(APWebView webView, Message cancelMsg, Message continueMsg) {
    }

    @Override
    public void onFormResubmission(APWebView webView, Message cancelMsg, Message continueMsg) {
    }

    @Override
    public void onResourceFinishLoad(APWebView webView, String url, long loadResourcesFinishTime) {
    }

    @Override
    public void onScaleChanged(APWebView webView, float oldScale, float newScale) {
    }

    @Override
    public void onReceivedHttpAuthRequest(APWebView webView, APHttpAuthHandler handler, String host, String realm) {
    }

    @Override
    public void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error) {
        // The proxy receives the handler and decides what to do with it. The page is marked ERROR
        // in any case.
        H5WebClientProxy proxy = RVProxy.get(H5WebClientProxy.class);
        if (proxy != null) {
            proxy.onReceivedSslError(mPage, webView, handler, error);
        }

        updateStatus(PageStatus.ERROR);
    }

    @Override
    public void onLoadResource(APWebView view, String url) {
    }

    @Override
    public void onFirstVisuallyRender(APWebView webView) {
    }

    @Override
    public void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload) {
    }

    @Override
    public boolean onRenderProcessGone(APWebView webView, boolean killByMemory) {
        // Returning false reports that the loss of the render process was not handled here.
        return false;
    }

    @Override
    public void onReceivedLoginRequest(APWebView webView, String realm, String account, String args) {
    }
    
    private String getPageTitle(APWebView webView, String url) {
        String title = webView.getTitle();
        if (url != null && title != null) {
            boolean titlePartOfUrl = url.contains(title) || title.contains(".html")
                    || title.contains(".htm");
            if (titlePartOfUrl) {
                return null;
            }
            RVLogger.d(TAG, "!titlePartOfUrl");
        }
        return title;
    }

    public void onRelease() {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest webResourceRequest) {
        // Both public overloads lead to the private method. The String form assumes GET, no
        // headers and a non-main-frame request.
        return shouldInterceptRequest(webView, webResourceRequest.getUrl(), webResourceRequest.getMethod(),
            webResourceRequest.getRequestHeaders(), webResourceRequest.isForMainFrame());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView webView, String url) {
        return shouldInterceptRequest(webView, UrlUtils.parseUrl(url), "GET", null, false);
    }

    private WebResourceResponse shouldInterceptRequest(APWebView webView, Uri url, String method, Map<String, String> headers, boolean isForMainFrame) {
        // Asks the page's ResourceLoadPoint for the resource, allowing fallback. A null result
        // makes this return null, so the WebView loads the URL itself.
        ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(mPage).create();
        Resource resource = resourceLoadPoint.load(
            ResourceLoadContext.newBuilder()
                .uri(url)
                .originUrl(url.toString())
                .isMainDoc(isForMainFrame)
                .canUseFallback(true)
                .build()
        );
        if (resource != null) {
            RVLogger.d(TAG, "shouldInterceptRequest got resource: " + resource);
            WebResourceResponse response = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
            // Applies only to a FALLBACK resource whose bytes are empty while config
            // "mr_enable_check_fallback" is "yes" in any case. The error goes to the proxy with
            // code 0, yet the response is still returned and the page status is not changed.
            if (resource.getSourceType() == ResourceSourceType.FALLBACK && "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_enable_check_fallback", "")) && resource.getBytes() != null && resource.getBytes().length == 0) {
                H5WebClientProxy proxy = RVProxy.get(H5WebClientProxy.class);
                if (proxy != null) {
                    proxy.onReceivedError(mPage, webView, 0, "", resource.getUrl());
                }
            }

            // add cors header
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> responseHeaders = new HashMap<>();
                responseHeaders.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(mPage.getPageURI()));
                response.setResponseHeaders(responseHeaders);
            }
            return response;
        }
        return null;
    }

    @Override
    public boolean shouldInterceptResponse(APWebView webView, HashMap<String, String> stringStringHashMap) {
        return false;
    }

    @Override
    public void onPageStarted(APWebView webView, String s, Bitmap bitmap) {
        // Notifies PageStartedPoint with the new URL and clears the finished flag for this load.
        PageStartedPoint startedPoint = ExtensionPoint.as(PageStartedPoint.class).node(mPage).create();
        startedPoint.onStarted(s);
        mPageFinished = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView webView, String url) {
        // A null result, like the default, counts as pass. Returning true stops the WebView from
        // loading the URL.
        JSONObject filterParams = new JSONObject();
        filterParams.put("url", url);
        ShouldLoadUrlPoint.LoadResult result = ExtensionPoint.as(ShouldLoadUrlPoint.class)
            .node(mPage)
            .defaultValue(ShouldLoadUrlPoint.LoadResult.pass())
            .resolve(ShouldLoadUrlPoint.DEFAULT_RESOLVER)
            .create()
            .shouldLoad(filterParams, url, ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING);
        if (result == null) {
            result = ShouldLoadUrlPoint.LoadResult.pass();
        }
        RVLogger.d(TAG, "shouldLoadUrl result: " + result);
        switch (result.type) {
            case PASS:
                // 小程序里的embedWebView和embed web放到一起走，在这里拦截
                if (mPage != null && mPage.isUseForEmbed()) {
                    TinyEmbedUrlInterceptProxy embedUrlInterceptProxy = RVProxy.get(TinyEmbedUrlInterceptProxy.class);
                    if (embedUrlInterceptProxy != null) {
                        String intercept = embedUrlInterceptProxy.intercept(url, mPage, false);
                        if (!TextUtils.isEmpty(intercept)) {
                            RVLogger.d(TAG, " shouldOverrideUrlLoading is intercept. newUrl =" + intercept);
                            webView.loadUrl(intercept);
                            return true;
                        }
                    }
                }

                return false;
            // The extension has taken over the URL, so the WebView must not load it.
            case INTERCEPT:
                RVLogger.d(TAG, " shouldOverrideUrlLoading is intercept. mPageFinished =" + mPageFinished);
                return true;
            // Any other result type lets the WebView load the URL, with no embed check.
            default:
                return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingForUC(APWebView webView, String url, int loadType) {
        return false;
    }

    @Override
    public String getJSBridge() {
        // Gives the same script that onPageFinished injects.
        return bridgeStr();
    }
}
