/*
 * Implements IWebView over either a plain WebView or an APWebView paired with an H5Page, and
 * dispatches calls coming from the page to native services. handle finds or lazily creates a
 * BaseHybridService by class-map name through the inner caching factory, looks up its reflected
 * method info, and posts the invocation to the main thread. A missing service or missing method
 * info is answered at once with an error callback. The IWebView methods prefer the plain WebView
 * and otherwise use the APWebView only while its hosting activity is alive; title bar and loading
 * methods act only on the H5Page. The manager also remembers which service last started an
 * activity so the result goes back to it, and tears down all cached services in onDestroy.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.dalbelio.hybrid.control.HyProto;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.core.HybridServiceFactory;
import com.dalbelio.hybrid.core.HybridServiceInflater;
import com.dalbelio.hybrid.core.ServiceInfoCache;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;
import com.dalbelio.hybrid.mananger.ActivityResultManager;
import com.dalbelio.hybrid.mananger.BifrostStartupManager;
import com.dalbelio.hybrid.mananger.UBTManager;
import com.dalbelio.hybrid.plugin.CytaVelH5TitleView;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class HybridServiceManager implements IWebView {

    /**
     * Every service invocation is posted through this handler, which lets onDestroy drop
     * invocations still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity activity;

    /**
     * Each constructor sets only one of webView and apWebView; the IWebView methods test webView
     * first.
     */
    private WebView webView;

    private APWebView apWebView;

    private HybridHost hybridHost;

    private H5Page h5Page;

    /**
     * The service that most recently started an activity or called setHybridService; only it
     * receives handleOnActivityResult, so a later launch by another service replaces it.
     */
    private BaseHybridService startActivityService;

    private HybridServiceFactory factory;

    /**
     * Keyed by the class-map name and filled only by the caching factory, so each name maps to one
     * instance for this manager.
     */
    private Map<String, BaseHybridService> serviceCache;
    /**
     * Callback ids already answered by whiteCheckJsCall, so each id gets at most one reply.
     */
    private Set<String> whiteScreenCheckCallbackIdSet = new ConcurrentSkipListSet<>();

    public HybridServiceManager(Activity activity, HybridHost hybridHost, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.hybridHost = hybridHost;
        serviceCache = new HashMap<>();
        factory = new CacheHybridServiceFactory();
    }

    /**
     * With a page, webView stays null and h5Page supplies the title bar, loading view, start
     * params and result handling.
     */
    public HybridServiceManager(Activity activity, HybridHost hybridHost, APWebView webView, H5Page h5Page) {
        this.activity = activity;
        this.apWebView = webView;
        this.hybridHost = hybridHost;
        this.h5Page = h5Page;
        serviceCache = new HashMap<>();
        factory = new CacheHybridServiceFactory();
    }

    public Activity getActivity() {
        return activity;
    }

    public HybridHost getHybridHost() {
        return hybridHost;
    }

    /**
     * An empty name becomes "RoverDefault", while a null name throws here because isEmpty is
     * called on it. The factory returns null when the name cannot be inflated.
     */
    public BaseHybridService getService(String serviceName) {
        if (serviceName.isEmpty()) {
            serviceName = "RoverDefault";
        }
        return factory.getService(serviceName);
    }

    /**
     * Only returns instances already created and never inflates, so it is null for a name not yet
     * passed through getService.
     */
    public BaseHybridService findService(String serviceName) {
        return serviceCache.get(serviceName);
    }

    /**
     * Tracking happens before the lookup, so calls to unknown services are recorded too; an
     * unknown class map is answered with NOTEXIST_CLASSMAP.
     */
    public void handle(final HyCallEntity hyCallEntity) {
        UBTManager.INSTANCE.trackNativeCall(hyCallEntity, getUrl());
        final BaseHybridService hybridService = getService(hyCallEntity.getClassMap());
        if (hybridService == null) {
            hyCallBack(activity, HybridCode.NOTEXIST_CLASSMAP, hyCallEntity.getCallbackId());
        } else {
            invokeHybridServiceMethod(hybridService, hyCallEntity.getMethod(), hyCallEntity.getParams(), hyCallEntity.getCallbackId());
        }
    }

    /**
     * Method info is looked up per service class, not per method, so whether methodName exists is
     * left to invokeService. The URL is read now on the calling thread, before the posted runnable
     * runs; a class without info gets NOTEXIST.
     */
    private void invokeHybridServiceMethod(final BaseHybridService hybridService, final String methodName, String params, String callbackId) {
        final String webUrl = getUrl();
        final JsCallProto jsCallProto = new JsCallProto(params, callbackId);
        ServiceInfoCache.ServiceMethodInfo targetCallMethod = ServiceInfoCache.sInstance.getInfo(hybridService.getClass());
        if (targetCallMethod == null) {
            hyCallBack(activity, HybridCode.NOTEXIST, callbackId);
            return;
        }

        final ServiceInfoCache.ServiceMethodInfo finalTargetMethod = targetCallMethod;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finalTargetMethod.invokeService(methodName, hybridService, jsCallProto, webUrl);
            }
        });
        return;
    }

    /**
     * Drops the result when no service started an activity or when that service has been
     * destroyed.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (startActivityService != null && !startActivityService.isDestroy()) {
            startActivityService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removing all queued messages first cancels service invocations posted by
     * invokeHybridServiceMethod that have not run yet, before each cached service is marked
     * destroyed.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        Collection<BaseHybridService> serviceList = serviceCache.values();
        for (BaseHybridService hybridService : serviceList) {
            hybridService.onDestroy();
        }
    }

    public void setHybridService(BaseHybridService hybridService) {
        this.startActivityService = hybridService;
    }

    /**
     * The service must be recorded before launching, because handleOnActivityResult reads this
     * field when the result arrives.
     */
    public void startActivityFromHybridService(BaseHybridService hybridService, Intent intent, int code) {
        this.startActivityService = hybridService;
        hybridHost.startActivityForResult(intent, code);
    }

    private void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Error replies carry only the code and message, with null data, and nothing is sent without a
     * callback id. Finishing is checked both before posting and again on the UI thread, because
     * the activity may begin finishing in between.
     */
    private void hyCallBack(final Activity activity, HyProto code, String callbackId) {
        final HyCallBack hyCallBack = new HyCallBack();
        hyCallBack.setCode(code.getCode());
        hyCallBack.setData(null);
        hyCallBack.setMsg(code.getMsg());
        if (!TextUtils.isEmpty(callbackId)) {
            hyCallBack.setCallbackId(callbackId);
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            loadUrl("javascript:callBack(" + JsonUtils2.toJson(hyCallBack) + ")");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        // This guard appears on every APWebView call, so that view is not touched once an
        // H5Activity host is finishing or destroyed; false is the fallback.
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.canGoBack();
        }
        return false;
    }

    @Override
    public boolean canGoForward() {
        if (webView != null) {
            return webView.canGoForward();
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.canGoForward();
        }
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        if (webView != null) {
            return webView.canGoBackOrForward(steps);
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.canGoBackOrForward(steps);
        }
        return false;
    }

    /**
     * With no history to return to, the activity itself is finished, so the back action leaves the
     * page.
     */
    @Override
    public void goBack() {
        if (canGoBack()) {
            if (webView != null) {
                webView.goBack();
            } else if (apWebView != null && !isNebulaWebViewDestroy()) {
                apWebView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.goForward();
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        if (webView != null) {
            webView.goBackOrForward(steps);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.goBackOrForward(steps);
        }
    }

    /**
     * Null when neither view is usable; handle passes this value straight to tracking.
     */
    @Override
    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.getUrl();
        }
        return null;
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headerMap) {
        if (webView != null) {
            webView.loadUrl(url, headerMap);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.loadUrl(url, headerMap);
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.reload();
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String interfaceName) {
        if (webView != null) {
            webView.addJavascriptInterface(object, interfaceName);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.addJavascriptInterface(object, interfaceName);
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (webView != null) {
            webView.evaluateJavascript(script, resultCallback);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.evaluateJavascript(script, resultCallback);
        }
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        if (webView != null) {
            webView.removeJavascriptInterface(interfaceName);
        } else if (apWebView != null && !isNebulaWebViewDestroy()) {
            apWebView.removeJavascriptInterface(interfaceName);
        }
    }

    @Override
    public String getOriginalUrl() {
        if (webView != null) {
            return webView.getOriginalUrl();
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.getOriginalUrl();
        }
        return null;
    }

    @Override
    public void showTitleView(boolean isShow) {
        // Only the custom title view subclass can show or hide the whole bar; other title bars
        // leave the request unhandled.
        if (h5Page != null && h5Page.getH5TitleBar() instanceof CytaVelH5TitleView) {
            ((CytaVelH5TitleView) h5Page.getH5TitleBar()).showTitleBar(isShow);
        }
    }

    @Override
    public void setStatusBar(String statusBarColors, boolean isDarkMode, boolean isShowStatusBar) {
        if (h5Page != null && h5Page.getH5TitleBar() instanceof CytaVelH5TitleView) {
            ((CytaVelH5TitleView) h5Page.getH5TitleBar()).setStatusBar(statusBarColors, isDarkMode, isShowStatusBar);
        }
    }

    @Override
    public String getTitle() {
        if (webView != null) {
            return webView.getTitle();
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.getTitle();
        }
        return null;
    }

    /**
     * Null when there is no page, no title bar or no sub-title view.
     */
    @Override
    public String getSubTitle() {
        if (titleBar() != null && titleBar().getSubTitleView() != null) {
            return titleBar().getSubTitleView().getText().toString();
        }
        return null;
    }

    @Override
    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        if (apWebView != null && !isNebulaWebViewDestroy()) {
            return apWebView.getProgress();
        }
        return 0;
    }

    /**
     * Empty strings are skipped; Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"
     * and throws IllegalArgumentException for other text, which is not caught here.
     */
    @Override
    public void setBackgroundColor(String backgroundColor) {
        if (titleBar() != null && !TextUtils.isEmpty(backgroundColor)) {
            titleBar().getContentBgView().setColor(Color.parseColor(backgroundColor));
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleBar() != null) {
            titleBar().setTitle(title);
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (titleBar() != null) {
            titleBar().setSubTitle(subTitle);
        }
    }

    @Override
    public void showCloseButton(boolean show) {
        if (titleBar() != null) {
            titleBar().showCloseButton(show);
        }
    }

    @Override
    public void showBackButton(boolean show) {
        if (titleBar() != null) {
            titleBar().showBackButton(show);
        }
    }

    @Override
    public void showBackHome(boolean show) {
        if (titleBar() != null) {
            titleBar().showBackHome(show);
        }
    }

    @Override
    public void showTitleLoading(boolean show) {
        if (titleBar() != null) {
            titleBar().showTitleLoading(show);
        }
    }

    @Override
    public void showOptionMenu(boolean show) {
        if (titleBar() != null) {
            titleBar().showOptionMenu(show);
        }
    }

    /**
     * The app id comes from the page data, so the menu is set only when page data exists, and it
     * is then made visible.
     */
    @Override
    public void setOptionMenu(JSONObject menu) {
        if (h5Page != null && h5Page.getH5TitleBar() != null && h5Page.getPageData() != null) {
            String appId = h5Page.getPageData().getAppId();
            h5Page.getH5TitleBar().setOptionMenu(appId, menu);
            showOptionMenu(true);
        }
    }

    /**
     * The click listener needs the custom title view subclass; on any other title bar nothing is
     * set and the menu is not shown.
     */
    @Override
    public void setOptionMenu(JSONObject menu, Runnable clickListener) {
        if (h5Page != null && h5Page.getH5TitleBar() instanceof CytaVelH5TitleView) {
            ((CytaVelH5TitleView) h5Page.getH5TitleBar()).setOptionMenu(menu, clickListener);
            showOptionMenu(true);
        }
    }

    /**
     * The text is set only when showing, so hiding keeps the previous text.
     */
    @Override
    public void showLoadingView(boolean show, String content) {
        if (h5Page != null && h5Page.getH5LoadingView() != null) {
            if (show) {
                h5Page.getH5LoadingView().setVisibility(View.VISIBLE);
                h5Page.getH5LoadingView().setText(content);
            } else {
                h5Page.getH5LoadingView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null bundle is replaced with an empty one before launching; without an activity nothing is
     * started.
     */
    @Override
    public void startH5Url(String url, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (activity != null) {
            BiFrostServiceManager.getBiFrostService().startHelloH5Url(activity, url, bundle);
        }
    }

    @Override
    public void startH5App(String appId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (activity != null) {
            BiFrostServiceManager.getBiFrostService().startHelloH5App(activity, appId, bundle);
        }
    }

    /**
     * With a plain WebView the result goes straight onto the activity; with a page it is handed to
     * ActivityResultManager together with the page's start params.
     */
    @Override
    public void setResult(int resultCode, Intent data) {
        if (webView != null) {
            getActivity().setResult(resultCode, data);
        } else if (apWebView != null) {
            ActivityResultManager.INSTANCE.setResult(resultCode, data, h5Page.getParams());
        }
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * True whenever the page constructor got a non-null APWebView, even after its activity is
     * destroyed.
     */
    @Override
    public boolean isAPWebView() {
        return apWebView != null;
    }

    @Override
    public WebView getWebkitWebView() {
        return webView;
    }

    @Override
    public long getLoadStartTimes() {
        if (apWebView != null) {
        }
        return 0;
    }

    @Override
    public long getInWebViewTimes() {
        if (apWebView != null && h5Page != null) {
        }
        return 0;
    }

    /**
     * Marks the startup measurement for reportCountId as complete, then reports it with the page's
     * URL, app id, app version and tiny-app flag; this requires an H5Page with page data.
     */
    @Override
    public void checkLoadH5Time(Long reportCountId) {
        BifrostStartupManager.INSTANCE.setH5PageComplete(reportCountId);
        BifrostStartupManager.INSTANCE.report(h5Page.isTinyApp(), h5Page.getUrl(), h5Page.getPageData().getAppId(), h5Page.getPageData().getAppVersion());
    }

    /**
     * Answers each callback id at most once: the id is added in finally, so even a failed attempt
     * marks it as answered. The reply always carries status 0, interval 0 and the current URL, and
     * it calls the named JS function instead of callBack.
     */
    @Override
    public void whiteCheckJsCall(String callbackId, String callJsFunction) {
        // Rejected input is not recorded, so a later valid call with the same id can still be
        // answered.
        if (TextUtils.isEmpty(callbackId) || TextUtils.isEmpty(callJsFunction)) {
            Logger2.e("Nebula", "参数异常");
            return;
        }
        Logger2.debug("Nebula", "whiteCheckJsCall callbackId:" + callbackId);
        if (!whiteScreenCheckCallbackIdSet.contains(callbackId)) {
            try {
                HyCallBack hyCallBack = new HyCallBack();
                hyCallBack.setCode(HybridCode.OK.getCode());
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("status", 0);
                jsonObject.put("URL", getUrl());
                jsonObject.put("interval", 0);
                hyCallBack.setData(JsonUtil.fromJson(jsonObject.toString(), Object.class));
                hyCallBack.setMsg("");
                if (!TextUtils.isEmpty(callbackId)) {
                    hyCallBack.setCallbackId(callbackId);
                    loadUrl("javascript:" + callJsFunction + "(" + JsonUtil.toJson(hyCallBack) + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                whiteScreenCheckCallbackIdSet.add(callbackId);
            }
        }
    }

    /**
     * With a plain WebView this returns the extras of the activity's launching intent, which may
     * be null. With a page it returns the page params; otherwise it returns an empty Bundle.
     */
    @Override
    public Bundle getStartParams() {
        if (webView != null) {
            return getActivity().getIntent().getExtras();
        }
        if (h5Page != null) {
            return h5Page.getParams();
        }
        return new Bundle();
    }

    /** The page's title bar, or null when there is no page or it has no title bar. */
    private H5TitleView titleBar() {
        return h5Page != null ? h5Page.getH5TitleBar() : null;
    }

    /**
     * False for any activity that is not an H5Activity, so in that case the APWebView is used
     * whatever the activity's state.
     */
    private boolean isNebulaWebViewDestroy() {
        return activity instanceof H5Activity && (activity.isDestroyed() || activity.isFinishing());
    }

    /**
     * Services get the manager itself as their web view, so their calls follow the same
     * plain-or-page routing.
     */
    public IWebView getWebView() {
        return this;
    }

    /**
     * Creates each service at most once per name for this manager. On a cache miss it inflates the
     * service, sets serviceManager, runs onCreate and only then caches it, so a failed inflate
     * caches nothing and is tried again on the next call.
     */
    private class CacheHybridServiceFactory implements HybridServiceFactory {

        @Override
        public BaseHybridService getService(String name) {
            BaseHybridService hybridService = serviceCache.get(name);
            if (hybridService == null) {
                HybridServiceInflater serviceInflater = HybridServiceInflater.getInstance();
                hybridService = serviceInflater.createHybridService(name);
                if (hybridService == null) {
                    Log.e("Hybrid", "无法创建" + name + "的实例");
                    return null;
                }
                hybridService.serviceManager = HybridServiceManager.this;
                hybridService.onCreate(getHybridHost());
                serviceCache.put(name, hybridService);
            }
            return hybridService;
        }

    }

}
