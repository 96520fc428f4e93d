/*
 * Extends PhWebFragment with an optional offline web client and a shared list of WebViewCallback
 * interceptors. When OfflineConfig2 reports the hybrid test as on, the client becomes a
 * PhWebClientWrapper that offers each page event and request first to the interceptors and then to
 * a WebViewInterceptor. The progress chrome client is given the same list, so adding or removing
 * interceptors affects both clients right away. In onCreate, if two remote flags and the local
 * preRequestEnabled switch are all on, it prefetches requests, adds a PhAjaxInterceptor and sends
 * a tracking event. onDestroyView empties the list.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.WebpViewClient;
import com.cytavel.bundlelibrary.web.client.WebChromeHandler;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.webview.WebViewCallback;
import com.cytavel.h5offline.prerequest.PhAjaxInterceptor;
import com.cytavel.h5offline.prerequest.PreRequestManager;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhOfflineNewWebFragment extends PhWebFragment {

    /**
     * Argument key set to 1 when the offline wrapper client is chosen and to 0 when the plain
     * WebpViewClient is.
     */
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";
    private static final String TAG = "OfflineWebFragment";
    /**
     * The group name is used both for the config-center module lookup and as the tracking event's
     * group.
     */
    private static final String HITCH_GROUP = "hitch";
    private static final String ENABLE_PRE_REQUEST_KEY = "enable_pre_request";
    private static final String PRE_REQUEST_TEST_KEY = "hitch_enable_pre_request_test";
    /**
     * Copy-on-write, because WebView callbacks may run on other threads; every loop iterates a
     * snapshot.
     */
    public final List<WebViewCallback> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Chosen and created once in createPhWebViewClient, then reused.
     */
    WebpViewClient webClient;

    /**
     * Read only in onCreate, so setPreRequestEnabled has an effect only when called before that.
     */
    private boolean preRequestEnabled = true;

    @Override
    public WebChromeClient createChromeClient(View loadView) {
        return createProgressChromeClient(loadView);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return createPhWebViewClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //enablePreRequest
        Logger2.info("H5Offline_P", "PhOfflineNewWebFragment.onCreate()");
        // The remote flags are read on every onCreate, even when preRequestEnabled is false.
        boolean setupWebView = setupWebView();
        if (setupWebView && preRequestEnabled) {
            Logger2.info(TAG, "enablePreRequest");
            // Prefetching starts from the fragment's arguments before the Ajax interceptor is
            // added to the list.
            PreRequestManager.prefetchRequests(getArguments(), getContext());
            // This interceptor gets request and page callbacks only through the wrapper client;
            // with the plain WebpViewClient, only progress updates from the chrome client reach
            // it.
            interceptors.add(new PhAjaxInterceptor(getContext()));
            // Sends a single tracking event recording that pre-request is in use; no listener is
            // registered.
            setupListeners();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OfflineTracker.trackNewContainer(getCurrentUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrapper and chrome client hold this same list, so from here on they call no
        // interceptors. Interceptors added in onCreate aren't restored if the view is later
        // recreated without a new onCreate.
        interceptors.clear();
    }

    @Override
    public WebChromeHandler createProgressChromeClient(View progressView) {
        Logger2.error("H5Offline", "==========");
        // Passes the live interceptor list, not a copy, so later adds and removes reach the chrome
        // client.
        return new PhOfflineChromeClient(progressView, DensityUtils.getScreenWidth(getActivity()), interceptors);
    }

    @Override
    public WebpViewClient createPhWebViewClient() {
        // The choice is made once: a later change to the hybrid test switch doesn't replace the
        // cached client.
        if (webClient == null) {
            if (OfflineConfig2.INSTANCE.isHybridOpenTest()) {
                webClient = initWebClients();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 1);
                }
            } else {
                webClient = new WebpViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 0);
                }
            }

        }
        return webClient;
    }

    private WebpViewClient initWebClients() {
        WebView webView = getWebView();
        // Needs an existing WebView; the resource-optimize setting is fixed into the interceptor
        // at creation.
        WebViewInterceptor bridge = new WebViewInterceptor(webView, isResourceOptimizeEnabled());
        return new PhWebClientWrapper(bridge, interceptors);
    }

    /**
     * The list is copy-on-write, so adding during a callback loop doesn't throw; a loop already
     * running keeps iterating its old snapshot.
     */
    public void addInterceptor(WebViewCallback interceptor) {
        interceptors.add(interceptor);
    }

    public void removeInterceptor(WebViewCallback interceptor) {
        interceptors.remove(interceptor);
    }

    /**
     * Sets nothing up; it only returns true when both the module value and the tweak are true, and
     * each defaults to false when absent.
     */
    private boolean setupWebView() {
        boolean enablePreRequest = ConfigCenterManager.getInstance().getModuleConfig(HITCH_GROUP)
            .getValue(ENABLE_PRE_REQUEST_KEY, Boolean.valueOf(false));
        boolean enablePreRequestTest = (Boolean) ConfigCenterManager.getInstance().getConfigTweaks()
            .getBooleanTweak(PRE_REQUEST_TEST_KEY, false).getValue();
        return enablePreRequest && enablePreRequestTest;
    }

    private void setupListeners() {
        UbtEvent ubtEvent = new UbtEvent("hitch_webview_use_pre_request", HITCH_GROUP);
        ubtEvent.putProperty(ENABLE_PRE_REQUEST_KEY, "true");
        UbtTracker.getInstance().track(ubtEvent);
    }

    public void setPreRequestEnabled(boolean enable) {
        preRequestEnabled = enable;
    }

    /**
     * Each callback runs in a fixed order: the base handler first, then each interceptor in list
     * order, then the offline interceptor.
     */
    public static class PhWebClientWrapper extends WebpViewClient {
        private final WebViewInterceptor offlineBridge;
        private final List<WebViewCallback> interceptors;

        public PhWebClientWrapper(WebViewInterceptor offlineBridge, List<WebViewCallback> interceptors) {
            this.offlineBridge = offlineBridge;
            this.interceptors = interceptors;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Logger2.error("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageStarted");
            super.onPageStarted(webView, url, favicon);
            for (WebViewCallback interceptor : interceptors) {
                interceptor.onPageStarted(webView, url, favicon, this);
            }
            offlineBridge.onPageStart(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger2.error("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageFinished");
            try {
                super.onPageFinished(webView, url);
                for (WebViewCallback interceptor : interceptors) {
                    interceptor.onPageFinished(webView, url, this);
                }
                offlineBridge.onPageFinish2(webView, url);
                OfflineTracker.trackContainerError(url);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        /**
         * The first interceptor to return a non-null response wins and is returned as it is,
         * without CORS headers. Only when every interceptor returns null is the offline
         * interceptor asked, and after that super.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            Logger2.error("H5Offline", "PhOfflineNewWeb shouldInterceptRequest==2");
            for (WebViewCallback interceptor : interceptors) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(webView, request);
                if (response != null) {
                    return response;
                }
            }
            // Only the offline interceptor call is inside this try; the interceptor loop above
            // runs outside it.
            try {
                String url = request.getUrl().toString();
                WebResourceResponse response = offlineBridge.interceptRequest2(webView, url);
                if (response != null) {
                    Map<String, String> corsHeaders = corsHeaders();
                    Map<String, String> respHeaders = response.getResponseHeaders();
                    if (respHeaders != null) {
                        // The response's own headers are added after the CORS defaults, so a
                        // response that sets its own Access-Control-Allow-Origin keeps its value
                        // over "*".
                        corsHeaders.putAll(respHeaders);
                    }
                    Logger2.error("H5Offline", "Headers: " + GsonUtils.toJson(corsHeaders));
                    response.setResponseHeaders(corsHeaders);
                    try {
                        // Only page loads whose path ends in .html are tracked. Any exception
                        // here, for example from a URL without a path, is ignored so that the
                        // response is still returned.
                        if (Uri.parse(url).getPath().endsWith(".html")) {
                            OfflineTracker.trackTrigger(url);
                        }
                    } catch (Exception e) {
                    }
                    return response;
                }
            } catch (Throwable throwable) {
                // On failure the message is logged and the request falls through to super, which
                // loads it normally.
                Logger2.error("H5Offline", throwable.getMessage());
            }
            return super.shouldInterceptRequest(webView, request);
        }

        /**
         * A new map is needed on every call because the caller merges the response headers into
         * it.
         */
        private Map<String, String> corsHeaders() {
            Map<String, String> corsHeaders = new HashMap<>();
            corsHeaders.put("Access-Control-Allow-Origin", "*");
            corsHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
            corsHeaders.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            corsHeaders.put("Access-Control-Allow-Credentials", "true");
            return corsHeaders;
        }
    }

    /**
     * Receives the fragment's live interceptor list.
     */
    public static class PhOfflineChromeClient extends WebChromeHandler {
        private final List<WebViewCallback> interceptors;

        public PhOfflineChromeClient(View loadView, int innerProgress, List<WebViewCallback> interceptors) {
            super(loadView, innerProgress);
            this.interceptors = interceptors;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Each interceptor is given the progress after the base handler has updated the
            // progress view.
            for (WebViewCallback interceptor : interceptors) {
                interceptor.onProgressChanged(webView, newProgress);
            }
        }
    }
}
