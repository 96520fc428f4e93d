/*
 * Adapts the UC engine's WebView to the APWebView and APWebViewPerformance interfaces, so the rest
 * of the container can drive it without touching UC types. The constructor creates a private
 * WebViewEx subclass, and initUCWebView then checks the engine and applies per-page settings.
 * setWebViewClient does the main wiring: it wraps the client, bridges UC extension callbacks back
 * to it, optionally injects the JS bridge, and creates the number keyboard. loadUrl can push an
 * embed-view render list to the engine before each http load. Shared state such as
 * apWebViewListener, mDisableScroll and the scroll callback is read from inside WebViewEx, so
 * setAPWebViewListener should run before embed views or top overscroll occur.
 */
package com.mpaas.mriver.uc.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.APWebViewPerformance;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;
import com.uc.webview.export.Build;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Most members forward straight to the wrapped engine view. Scale, type, version and the
 * scrollbar-overlay queries are answered from this class alone.
 */
public class UCWebView implements APWebView, APWebViewPerformance {

    public static final String TAG = "AriverEngine:UCWebView";

    /**
     * Assigned once in the constructor and never reassigned, so every forwarding method can
     * dereference it, including after destroy.
     */
    private WebView webView;
    /**
     * Read by WebViewEx for top-edge overscroll and detach, and by getEmbedView in the UCClient
     * built in setWebViewClient. getEmbedView dereferences it without a null check, so it must be
     * set before a current-page embed view is requested.
     */
    private APWebViewListener apWebViewListener;
    /**
     * Receives scroll deltas from WebViewEx.coreOnScrollChanged; null means scroll changes are not
     * reported.
     */
    private H5ScrollChangedCallback mH5ScrollChangedCallback;
    /**
     * 标记webview是否不需要响应滑动
     */
    private boolean mDisableScroll = false;

    /**
     * May be null; initUCWebView then keeps the default bid and host type "2".
     */
    private Page mPage = null;
    /**
     * Only stored by setScale and returned by getScale; it is never passed to the engine.
     */
    private float mScale = 0.0F;
    private boolean mFirstWebView = false;

    /**
     * Created in setWebViewClient, so until then hideKeyboard returns false and setKeyboardType
     * does nothing; destroy releases it.
     */
    private UCNumberInputKeyboard mUCNumberInputKeyboard;

    /**
     * Embed types that getPageRenderConfig leaves out of the render list sent to the engine.
     */
    private final Set<String> mBlackList = new HashSet<String>() {
        {
            add("web-view");
            add("newembedbase");
            add("input");
        }
    };

    private final Set<String> mMiniWebViewHosts = new HashSet<>();

    /**
     * Replaced on each non-null setWebViewClient call; destroy uses it to clear the pre-cache.
     */
    private UCWebViewClientWrapper mUcWebViewClient;

    /**
     * One-way latch: after disableCanGoBack, canGoBack reports false for the rest of this object's
     * life, while goBack still forwards.
     */
    private boolean mDisableCanGoBack = false;

    /**
     * mPage is assigned before initUCWebView because the init step reads it to build the priority
     * bid.
     */
    public UCWebView(Context context, Page page) {
        this.mPage = page;
        webView = new WebViewEx(context);
        initUCWebView();
    }

    /**
     * Settings are wrapped first so getSettings works as soon as construction ends. Construction
     * then fails with IllegalStateException when the core type is 2 or no UC extension is
     * available, so no half-usable wrapper is returned.
     */
    private void initUCWebView() {
        webSettings = new UCWebSettings(webView);
        if (WebView.getCoreType() == 2) {
            String error = "abort uc android webview.";
            RVLogger.e(TAG, error);
            throw new java.lang.IllegalStateException(error);
        }

        // Several methods call getUCExtension() without a null check, including setWebViewClient
        // and getCurrentPageSnapshot, so they rely on this guard.
        if (webView.getUCExtension() == null) {
            String error = "abort uc no extension.";
            throw new java.lang.IllegalStateException(error);
        }

        // Set highPriBid to enable "Priority request".
        webView.getSettings().setTextZoom(100);
        String bid = "";
        String hostType = "2";
        if (null != mPage) {
            App mApp = mPage.getApp();
            if (mApp != null) {
                bid = mApp.getAppId();
            }
            if (mApp != null && mApp.isTinyApp()) {
                hostType = "1";
            } else {
                hostType = "2";
            }
        }
        // A tiny app with id 2021 gives "alipay_1_2021"; a non-tiny app with the same id gives
        // "alipay_2_2021".
        webView.getSettings().setHighPriWpkBid("alipay_"+hostType+"_"+bid);
        // In debug builds, content debugging is switched off and then on, so it ends enabled.
        if (RVKernelUtils.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(false);
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The static flag limits the global font setting to the first instance created in the
        // process.
        if (!sUcInitStuffDone) {
            sUcInitStuffDone = true;

            initExtraFontAdjust(); // 额外biz的字体适配优化。
        }
    }

    private static boolean sUcInitStuffDone = false;
    /**
     * The global flag ignore_descent_adjust is true unless config h5_ucExtralBiz_FontAdjust equals
     * "no" ignoring case, so any other value, including the default, enables it. Throwables are
     * logged and construction continues.
     */
    private static void initExtraFontAdjust() {
        try {
            UCSettings.setGlobalBoolValue("ignore_descent_adjust", !"no".equalsIgnoreCase(
                    RVProxy.get(RVConfigService.class).getConfig("h5_ucExtralBiz_FontAdjust", "")));
        } catch (Throwable e) {
            RVLogger.e(TAG, "initExtraFontAdjust exception ", e);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean value) {
        WebView.setWebContentsDebuggingEnabled(value);
    }

    /**
     * The two engine ports are wrapped in the same order. Any Throwable is swallowed and null is
     * returned, so callers must handle a null channel.
     */
    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        try {
            WebMessagePort[] messagePorts = webView.createWebMessageChannel();
            return new APWebMessagePort[]{new UCWebMessagePort(messagePorts[0]), new UCWebMessagePort(messagePorts[1])};
        }catch (Throwable t) {
        }
        return null;
    }

    /**
     * Each port is cast to UCWebMessagePort, so ports must come from createWebMessageChannel. Any
     * failure, including a failed cast, is swallowed and the message is not posted. A message with
     * no ports sends a null port array.
     */
    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        try {
            APWebMessagePort[] curUcPorts = message.getPorts();
            WebMessagePort ucPorts[] = null;
            if (null != curUcPorts) {
                ucPorts = new WebMessagePort[curUcPorts.length];
                for (int i = 0; i < curUcPorts.length; i++) {
                    ucPorts[i] = ((UCWebMessagePort) curUcPorts[i]).getWebMessagePort();
                }
            }
            WebMessage webMessage = new WebMessage(message.getData(), ucPorts);
            webView.postWebMessage(webMessage, targetOrigin);
        }catch (Throwable t) {
        }
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * The keyboard and client pre-cache are released before the engine view is destroyed. onResume
     * checks isDestroied, so a later resume is ignored.
     */
    @Override
    public void destroy() {
        if (mUCNumberInputKeyboard != null) {
            mUCNumberInputKeyboard.destroy();
        }
        if (mUcWebViewClient != null) {
            mUcWebViewClient.clearPreCache();
        }
        webView.destroy();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    /**
     * A null list from the engine is returned as null rather than wrapped.
     */
    @Override
    public APWebBackForwardList saveState(Bundle bundle) {
        WebBackForwardList ucWebBackForwardList = webView.saveState(bundle);
        if (null != ucWebBackForwardList) {
            return new UCWebBackForwardList(ucWebBackForwardList);
        }
        return null;
    }

    /**
     * Like saveState, a null engine list maps to null.
     */
    @Override
    public APWebBackForwardList restoreState(Bundle bundle) {
        WebBackForwardList ucWebBackForwardList = webView.restoreState(bundle);
        if (null != ucWebBackForwardList) {
            return new UCWebBackForwardList(ucWebBackForwardList);
        }
        return null;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * The render-config step runs only when config mr_uc_embed_type is "yes" and the URL starts
     * with "http", which also matches https. The Runnable goes through ExecutorUtils.runOnMain,
     * and the engine load at the end of this method is issued whatever the config outcome.
     */
    @Override
    public void loadUrl(final String url) {
        if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_uc_embed_type", ""))) {
            if (url != null && url.startsWith("http")) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        String inPageRenderConfig = getPageRenderConfig(url);
                        // The update is skipped when the string matches the last one pushed by
                        // this instance, so repeated loads with an unchanged manifest send it only
                        // once per UCWebView.
                        if (inPageRenderConfig != null && mLastEmbedViewConfigStr != null &&
								TextUtils.equals(mLastEmbedViewConfigStr, inPageRenderConfig))
                            return;
                        RVLogger.d(TAG, "loadUrl setInPageRenderConfig: " + inPageRenderConfig);
                        mLastEmbedViewConfigStr = inPageRenderConfig;
                        UCSettings.updateBussinessInfo(1,
                                1, "crwp_hybrid_render_embed_view_enable_list", inPageRenderConfig);
                    }
                });
            }
        }
        webView.loadUrl(url);
    }

    /**
     * Last render-config string pushed to the engine; written only inside the loadUrl Runnable.
     */
    private String mLastEmbedViewConfigStr;
    /**
     * The string starts with "0^^" and gets ",type" for each manifest embed type that is not in
     * mBlackList. For embed types web-view, map and video the result is "0^^,map,video", in the
     * map's key order. With no manifest or no embed views it stays "0^^". The url argument does
     * not affect the result.
     */
    private String getPageRenderConfig(String url) {
        StringBuilder inPageRenderConfig = new StringBuilder();
        inPageRenderConfig.append("0");
        inPageRenderConfig.append("^");
        inPageRenderConfig.append("^");
        RVManifest manifest = RVInitializer.getProjectManifest();
        if (manifest != null) {
            Map<String, EmbedViewMetaInfo> embedViewsAndPlugins = manifest.getEmbedViews();
            if (embedViewsAndPlugins != null) {
                Iterator<String> it = embedViewsAndPlugins.keySet().iterator();
                while (it.hasNext()) {
                    String embedType = it.next();
                    if (mBlackList != null  && mBlackList.contains(embedType)) continue;
                    inPageRenderConfig.append(",");
                    inPageRenderConfig.append(embedType);
                }
            }
        }
        String inPageRenderConfigStr = inPageRenderConfig.toString();
        RVLogger.d(TAG, "inPageRenderConfig:" + inPageRenderConfigStr);
        return inPageRenderConfigStr;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void disableCanGoBack() {
        mDisableCanGoBack = true;
    }

    /**
     * The latch is checked before asking the engine, so history state is ignored once disabled.
     */
    @Override
    public boolean canGoBack() {
        if (mDisableCanGoBack) return false;
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public void setInitialScale(int scalePercent) {
        webView.setInitialScale(scalePercent);
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    /**
     * The destroyed check keeps a late lifecycle callback from resuming a torn-down engine.
     */
    @Override
    public void onResume() {
        if (webView.isDestroied())
            return;
        webView.onResume();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * Engine errors here are logged and not rethrown, so callers never see them.
     */
    @Override
    public void clearSslPreferences() {
        try {
            webView.clearSslPreferences();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "clearSslPreferences exception ", throwable);
        }
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        // A null engine list is returned as null.
        WebBackForwardList ucWebBackForwardList = webView.copyBackForwardList();
        if (ucWebBackForwardList != null) {
            return new UCWebBackForwardList(ucWebBackForwardList);
        }
        return null;
    }

    /**
     * Has no effect until setWebViewClient has created the keyboard.
     */
    public void setKeyboardType(String type, App app) {
        if (mUCNumberInputKeyboard != null) {
            mUCNumberInputKeyboard.setKeyboardType(type, app);
        }
    }

    /**
     * A null client is ignored and the earlier wiring stays in place. Each non-null call builds a
     * new wrapper and a new UCClient, both pointing at this object as the view. It optionally
     * registers JS injection, creates a fresh number keyboard and tags the engine view.
     */
    @Override
    public void setWebViewClient(final APWebViewClient apWebViewClient) {
        if (null == apWebViewClient) {
            return;
        }
        mUcWebViewClient = new UCWebViewClientWrapper(mPage, this, apWebViewClient);
        webView.setWebViewClient(mUcWebViewClient);
        // Each engine callback is forwarded to apWebViewClient with UCWebView.this in place of the
        // engine view.
        webView.getUCExtension().setClient(new UCClient() {

            @Override
            public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer container) {
                String viewid=String.valueOf(container);
                RVLogger.d(TAG,"getEmbedView viewid "+viewid+" mType= "+embedViewConfig.mType+"mIsCurrentPage= "+embedViewConfig.mIsCurrentPage);
                if (!embedViewConfig.mIsCurrentPage) {
                    RVLogger.d(TAG, "UCWebView onEmbedView !embedViewConfig.mIsCurrentPage return super");
                    return super.getEmbedView(embedViewConfig, container);
                }
                RVLogger.d(TAG, "UCWebView getEmbedView for NebulaX!!!");
                return EmbedViewUtils.getIEmbedViewForMR(apWebViewListener.getEmbedViewManager(), embedViewConfig, container);
            }

            @Override
            public void onReceivedDispatchResponse(HashMap<String, String> headersMap) {
                apWebViewClient.onResourceResponse(UCWebView.this, headersMap);
            }

            @Override
            public void onWebViewEvent(WebView webView, int type, Object data) {
                apWebViewClient.onWebViewEvent(UCWebView.this, type, data);
            }

            @Override
            public void onFirstVisuallyNonEmptyDraw() {
                apWebViewClient.onFirstVisuallyRender(UCWebView.this);
            }

            @Override
            public void onResourceDidFinishLoading(String url, long length) {
                apWebViewClient.onResourceFinishLoad(UCWebView.this, url, length);
            }

            @Override
            public boolean onWillInterceptResponse(HashMap<String, String> headersMap) {
                return apWebViewClient.shouldInterceptResponse(UCWebView.this, headersMap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url, int loadType) {
                return apWebViewClient.shouldOverrideUrlLoadingForUC(UCWebView.this, url, loadType);
            }


            // The form-data save prompt is always answered false, so the engine never offers to
            // save form input.
            @Override
            public void onSaveFormDataPrompt(int promptType, ValueCallback<Boolean> callback) {
                callback.onReceiveValue(false);
            }
        });



        // Registered only when config mr_injectJS_firstly is "yes". For type 1 the provider
        // returns the client's JS bridge wrapped in a script tag, timed in the log, and for other
        // types an empty string. It is registered with the value 17.
        if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_injectJS_firstly",""))) {
            webView.getUCExtension().setInjectJSProvider(new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int type) {
                    String jsBridge = "";
                    if (type == 1) {
                        Long start = System.currentTimeMillis();
                        RVLogger.d(TAG, "begin load AlipayJSBridge type " + type);
                        jsBridge = "<script type=\"text/javascript\" charset=\"utf-8\">" + apWebViewClient.getJSBridge() + "</script>";
                        RVLogger.d(TAG, "begin load AlipayJSBridge type cost " + (System.currentTimeMillis() - start));
                    }
                    return jsBridge;
                }
            }, 17);
        }
        // A new keyboard is created on every call and becomes the engine's soft keyboard listener,
        // replacing the reference held in mUCNumberInputKeyboard.
        mUCNumberInputKeyboard = new UCNumberInputKeyboard(this);
        webView.getUCExtension().setSoftKeyboardListener(mUCNumberInputKeyboard);

        // Tagging the engine view with this wrapper lets code that holds only the View get back to
        // the UCWebView.
        webView.setTag(this);
    }

    /**
     * A null listener clears the engine's listener; any other listener is wrapped for UC.
     */
    @Override
    public void setDownloadListener(APDownloadListener apDownloadListener) {
        if (null == apDownloadListener) {
            webView.setDownloadListener(null);
            return;
        }
        webView.setDownloadListener(new UCDownloadListenerWrapper(apDownloadListener));
    }

    /**
     * Mirrors setDownloadListener: null clears the engine's client, anything else is wrapped
     * together with this view.
     */
    @Override
    public void setWebChromeClient(APWebChromeClient apWebChromeClient) {
        if (null == apWebChromeClient) {
            webView.setWebChromeClient(null);
            return;
        }

        webView.setWebChromeClient(new UCWebChromeClientWrapper(this, apWebChromeClient));
    }

    @Override
    public APWebSettings getSettings() {
        return this.webSettings;
    }

    @Override
    public View getView() {
        return webView;
    }

    /**
     * Passes the engine's extra and type values through unchanged, with no mapping of type
     * constants.
     */
    private class ProxyHitTestResult implements APHitTestResult {
        WebView.HitTestResult mUCHitTestResult;

        ProxyHitTestResult(WebView.HitTestResult ucHitTestResult) {
            mUCHitTestResult = ucHitTestResult;

        }

        @Override
        public String getExtra() {
            return mUCHitTestResult.getExtra();
        }

        @Override
        public int getType() {
            return mUCHitTestResult.getType();
        }
    }

    /**
     * A null engine result maps to null rather than to a wrapper.
     */
    @Override
    public APHitTestResult getHitTestResult() {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return null;
        }
        return new ProxyHitTestResult(result);
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback callback) {
        mH5ScrollChangedCallback = callback;
    }

    /**
     * Scroll offset comes from the engine's core view, not from the outer View, and falls back to
     * 0 when no core view exists.
     */
    @Override
    public int getScrollY() {
        if (webView != null && webView.getCoreView() != null) {
            return webView.getCoreView().getScrollY();
        }

        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return webView.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect srcRect, Rect scaledDestSize, Bitmap bitmap, boolean antiAliasing, int maxVisibleContentSizeInBytes) {
        return webView.getUCExtension().getCurrentPageSnapshot(srcRect, scaledDestSize, bitmap, antiAliasing, maxVisibleContentSizeInBytes);
    }

    /**
     * Joins the UC version name and core time with an underscore.
     */
    @Override
    public String getVersion() {
        return Build.Version.NAME+ "_" + Build.CORE_TIME;
    }

    @Override
    public WebViewType getType() {
        return WebViewType.THIRD_PARTY;
    }

    @Override
    public void setScale(float scale) {
        this.mScale = scale;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    /**
     * Non-static inner class, so its overrides read the outer mDisableScroll, apWebViewListener
     * and mH5ScrollChangedCallback fields as they are at the time of each call.
     */
    private final class WebViewEx extends WebView {
        private WebViewEx(Context context) {
            super(context);
        }

        /**
         * 针对ucWebView，需要额外将调用这里，滚动才能被拦截
         */
        @Override
        public final boolean coreOverScrollBy(int deltaX, int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // With scrolling disabled, every overscroll is rejected before the listener or engine
            // sees it. A pull down at the very top goes to the listener instead of the engine:
            // deltaY -12 at scrollY 0 goes to the listener, while deltaY -12 at scrollY 40 goes to
            // super.
            if (mDisableScroll)
                return false;
            if (deltaY < 0 && scrollY == 0 && apWebViewListener != null){ // 在到达顶部的时候，只支持橡皮筋效果
                return apWebViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
            }
            return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        protected final void onDetachedFromWindow() {
            // The engine detach runs first. Listener exceptions are logged so they cannot
            // interrupt detaching.
            super.onDetachedFromWindow();
            try {
                if (null != apWebViewListener) {
                    apWebViewListener.onDetachedFromWindow();
                }
            } catch (Exception e) {
                RVLogger.d(TAG, "apWebViewListener.onDetachedFromWindow error" + e.getMessage());
            }
        }

        @Override
        public final void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Deltas are new minus old position, so scrolling from y 100 to 130 reports dy 30. The
            // callback runs before the engine's own handling.
            if (mH5ScrollChangedCallback != null)
                mH5ScrollChangedCallback.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
            super.coreOnScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    public void setAPWebViewListener(APWebViewListener apWebViewListener) {
        this.apWebViewListener = apWebViewListener;
    }

    /**
     * One-way: there is no call to turn scrolling back on, so every later coreOverScrollBy returns
     * false.
     */
    @Override
    public void disableScroll() {
        mDisableScroll = true;
    }

    @Override
    public boolean isFirstCreateWebview() {
        return mFirstWebView;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return true;
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    @Override
    public void savePassword(String host, String username, String password) {

    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {

    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    private APWebSettings webSettings;

    /**
     * Returns false when no keyboard has been created yet, otherwise whatever the keyboard
     * reports.
     */
    public boolean hideKeyboard() {
        if (mUCNumberInputKeyboard != null) {
            return mUCNumberInputKeyboard.hideAllkeyboard();
        }
        return false;
    }

    /**
     * Runs a javascript: URL that blurs the focused element. The && guard makes it a no-op in the
     * page when nothing has focus, and engine errors are logged.
     */
    public void sendBlurToFocusElement() {
        try {
            WebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl("javascript:document.activeElement && document.activeElement.blur()");
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "sendBlurToFocusElement", e);
        }
    }

    @Override
    public void getStartupPerformanceStatistics(ValueCallback<String> callback) {

    }

	@Override
    public void execJavaScript4EmbedView(String execJavaScript, final IH5EmbedViewJSCallback jsCallback) {

    }

    @Override
    public void freeMemory() {

    }

	@Override
	public int getContentWidth() {
		return 0;
	}
}
