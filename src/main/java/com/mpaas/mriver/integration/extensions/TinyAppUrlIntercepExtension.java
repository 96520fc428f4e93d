/*
 * Decides, for one Page, whether a URL the render is about to load may proceed. The framework
 * binds the page through a weak reference and supplies an Interruptor. shouldLoad returns null for
 * no decision, pass, or intercept, and calls interrupt() on the error-header path and on every
 * intercept path. For tiny apps with a permission model, embedded pages may be allowed by a debug
 * or plugin flag, or denied for plain http under forced SSL; otherwise AuthenticationProxy
 * decides. A denial is logged, tracked and replaced by loading the error page. Paths ending in
 * .doc or .docx are intercepted unless config turns that off.
 */
package com.mpaas.mriver.integration.extensions;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.H5UrlHelper;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.scheduler.Interruptable;
import com.alibaba.ariver.kernel.api.scheduler.Interruptor;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint;
import com.mpaas.mriver.integration.proxy.TinyAppUrlInterceptProxy;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.integration.utils.TinyappUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyAppUrlIntercepExtension implements NodeAware<Page>, Interruptable, ShouldLoadUrlPoint {

    private static final String TAG = "TinyAppUrlIntercepExtension";

    /**
     * Held weakly, so the page can be collected; a cleared reference makes shouldLoad intercept.
     */
    private WeakReference<Page> weakReference;

    private Interruptor interruptor;

    /**
     * Used both as the prefix that lets a URL through unchecked and as the base of the error page,
     * with the denied URL encoded after it.
     */
    public static final String TINY_URL_ERROR_HEADER = "https://render.alipay.com/p/s/h5misc/resource_error?url=";

    /**
     * Schemes in this list pass with no permission check; the comparison is case-sensitive against
     * the parsed scheme.
     */
    private static final List<String> WHITE_LIST = new ArrayList<String>();

    private static final String IGNORE_EMBED_WEBVIEW_DOMAIN_VERIFY = "ignoreWebViewDomainCheck";

    private static final String WEB_VIEW_FROM_PLUGIN = "MINI-PROGRAM-WEB-VIEW-PLUGIN-TAG";

    private static final int RESTRICTED_ERROR_CODE = 1201;

    static {
        WHITE_LIST.add("tel");
        WHITE_LIST.add("mailto");
        WHITE_LIST.add("sms");
        WHITE_LIST.add("geo");
    }

    @Override
    public void setNode(WeakReference<Page> weakReference) {
        this.weakReference = weakReference;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void setInterruptor(Interruptor interruptor) {
        this.interruptor = interruptor;
    }

    @Override
    public ShouldLoadUrlPoint.LoadResult shouldLoad(JSONObject fromRender, String url, LoadType type) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);

        // forceLoadUrl loads URLs with this prefix, so this check lets the error page through
        // before any permission check could deny it.
        if (url.startsWith(TINY_URL_ERROR_HEADER)) {
            RVLogger.d(TAG, "direct load for xiaochengxuUrlHeader");
            interruptor.interrupt();
            return null;
        }
        final Page page = weakReference.get();
        if (page == null || page.getApp() == null) {
            RVLogger.d(TAG, "interrupt for page == null!! " + page);
            interruptor.interrupt();
            return LoadResult.intercept();
        }
        // A registered proxy gets the first say; it receives the load type as its enum ordinal.
        TinyAppUrlInterceptProxy tinyAppUrlInterceptProxy = RVProxy.get(TinyAppUrlInterceptProxy.class);
        if (tinyAppUrlInterceptProxy != null) {
            if (tinyAppUrlInterceptProxy.intercept(fromRender, url, type.ordinal(), page)) {
                interruptor.interrupt();
                return LoadResult.intercept();
            }
        }

        final Bundle startParams = page.getStartParams();
        // Flash-start pages get no decision and no interrupt.
        if (TinyappUtils.containFlashStartFlag(startParams)) {
            RVLogger.d(TAG, "interrupt for page == null!! " + page);
            return null;
        }

        final App app = page.getApp();
        if (app == null) {
            RVLogger.d(TAG, "app == null!! " + page);
            return null;
        }

        try {
            // A URL that fails to parse is intercepted rather than passed.
            Uri uri = UrlUtils.parseUrl(url);
            if (uri == null) {
                RVLogger.d(TAG, "load url intercepted for failed to parse url.");
                interruptor.interrupt();
                return LoadResult.intercept();
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            if (scheme != null && WHITE_LIST.contains(scheme)) {
                return LoadResult.pass();
            }

            RVLogger.d(TAG, "url " + url + " scheme " + scheme + " host " + host);
            ApiPermissionCheckResult verifyResult = null;

            AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
            // The appId checked is taken from the start params, not from the App object.
            String appId = BundleUtils.getString(startParams, "appId");
            // Non-tiny apps, or tiny apps without a permission model, leave verifyResult null and
            // go straight to the document check.
            if (app.isTinyApp()) {
                boolean hasPermission = authenticationProxy.hasPermissionModel(appId, page);
                if (hasPermission) {
                    ApiPermissionCheckResult permissionCheckResult = null;
                    //如果是容器调容器，拦截scheme&强制https
                    if (page.isUseForEmbed()) {
                        boolean ignoreDomainVerify = BundleUtils.getBoolean(startParams, IGNORE_EMBED_WEBVIEW_DOMAIN_VERIFY, false);
                        boolean debug = AppInfoScene.isDevSource(startParams);
                        boolean enableForceSSL = "YES".equalsIgnoreCase(configService.getConfig("miniapp_force_ssl", ""));
                        if (ignoreDomainVerify && debug) {
                            //debug下匹配标志，不拦截
                            permissionCheckResult = ApiPermissionCheckResult.ALLOW;
                        }
                        else if (TextUtils.equals(scheme, "http") && enableForceSSL) {
                            RVLogger.d(TAG, "shouldLoad intercept by isForceUseSSL: " + url);
                            permissionCheckResult = ApiPermissionCheckResult.DENY_N22205;
                        } else if (BundleUtils.getBoolean(startParams, WEB_VIEW_FROM_PLUGIN, false)) {
                            RVLogger.d(TAG, "shouldLoad fromPluginWebView enable!");
                            permissionCheckResult = ApiPermissionCheckResult.ALLOW;
                        }
                    }

                    // When no embed rule decided, the AuthenticationProxy result is used as is.
                    if (permissionCheckResult == null) {
                        permissionCheckResult = authenticationProxy.interceptUrlForTiny(url, appId, page, false);
                    }
                    verifyResult = permissionCheckResult;
                }
            }
            // verify
            if (verifyResult != null && verifyResult != ApiPermissionCheckResult.IGNORE && verifyResult != ApiPermissionCheckResult.ALLOW) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("interceptUrl", url);
                params.put("url", url);
                params.put("page",page.getPageURI());
                APMTracker.logNebulaException("MINI_AL_NETWORK_PERMISSON_ERROR", params, app.getAppId(), app.getAppVersion());

                Map<String, Object> param = new HashMap<>();
                param.put("code", verifyResult.getSignature());
                // elapsedRealtime is milliseconds since boot, not wall-clock time.
                param.put("ts", SystemClock.elapsedRealtime());
                param.put("url", url);
                RVProxy.get(EventTracker.class).interceptLoad(page, "pageUnauthorized", param);

                // load the error page in place of the denied url
                String errorUrl = TINY_URL_ERROR_HEADER + H5UrlHelper.encode(url);
                // isIframe is false, so the error page is actually loaded, on the main thread.
                forceLoadUrl(page, errorUrl, false);
                RVLogger.d(TAG, "interceptUrlForTiny\t" + url);
                interruptor.interrupt();
                return LoadResult.intercept();
            }else if(page != null && !TextUtils.isEmpty(url)){
                // The path is lowercased first, so "/files/a.DOCX" matches; the config default ""
                // keeps this on unless it is set to "no". No error page is loaded here.
                if (!TextUtils.isEmpty(path) && (path.toLowerCase().endsWith(".docx") || path.toLowerCase().endsWith(".doc")) &&
                        !"no".equalsIgnoreCase(configService.getConfigWithProcessCache("h5_open_doc", ""))) {
                    RVLogger.d(TAG, "openInBrowser \t" + url);
                    interruptor.interrupt();
                    return LoadResult.intercept();
                }
            }
        } catch (Exception exception) {
            // Any exception while deciding results in an intercept, not a pass.
            RVLogger.e(TAG, "shouldLoad exception!", exception);
            interruptor.interrupt();
            return LoadResult.intercept();
        }
        return LoadResult.pass();
    }

    /**
     * The load is posted to the main thread, and the exit and render checks run there because the
     * page may close before the task runs.
     */
    private void forceLoadUrl(final Page page, final String url, boolean isIframe) {
        if (isIframe) {
            RVLogger.d(TAG, " iframe load url not trigger page load");
            return;
        }
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.isExited() || page.getRender() == null) {
                    return;
                }
                LoadParams loadParams = new LoadParams();
                loadParams.forceLoad = true;
                loadParams.url = url;
                page.getRender().load(loadParams);
            }
        });
    }

    /**
     * True only when the config object exists and its "enable" field equals "yes" ignoring case; a
     * missing object gives false.
     */
    private boolean useNewUrlHeader() {
        JSONObject result = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_mainPageError_useUnifiedErrorPage");
        return null != result && "yes".equalsIgnoreCase(result.getString("enable"));
    }
}
