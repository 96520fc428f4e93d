/*
 * Bridge handlers for mini-program authorization check the caller, let the plugin id replace the
 * isv app id, and pass the request to auth. auth validates the app, page and start parameters,
 * resolves the caller's own app id, and collects the scope list and extra info. It then hands the
 * request to the RVOpenAuthProxy looked up through RVProxy. The proxy answers through an
 * IAuthCallback, which relays success JSON or a bridge error with the proxy's code and message to
 * the JS callback. A successful grant that includes the auth_user scope sets a per-session flag,
 * and getAuthUserInfo refuses to fetch account info unless that flag is set for the caller's
 * sessionId.
 */
package com.mpaas.mriver.integration.openauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.R;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.api.RVFlag;
import com.alibaba.ariver.permission.extension.auth.GetAuthCodeInterceptPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenAuthExtension implements BridgeExtension {

    private static final String TAG = "OpenAuthExtension";

    /**
     * Scope nick whose successful grant in auth marks the session as allowed to read user info in
     * getAuthUserInfo.
     */
    private static final String AUTH_USER = "auth_user";

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * The lifecycle hooks are empty because the extension keeps no state besides its constants.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }


    /**
     * 小程序授权
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getAuthorize(@BindingParam("platform") String platform,
                             @BindingParam("scopeNicks") JSONArray scopeNicksArray,
                             @BindingParam("extInfo") JSONObject extInfo,
                             @BindingParam("appId") String appId,
                             @BindingParam("isvAppId") String isvAppId,
                             @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                             @BindingNode(App.class) App app,
                             @BindingNode(Page.class) Page page,
                             @BindingCallback BridgeCallback callback,
                             @BindingApiContext ApiContext apiContext) {
        Bundle startParams = app.getStartParams();

        // Only apps whose start params carry isTinyApp true may call this; a missing flag defaults
        // to false and gets FORBIDDEN_ERROR.
        boolean isTinyApp = BundleUtils.getBoolean(startParams, "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        String callMethod = "getAuthorize";

        // extras records which API started the request, and autoSignBundle stays null on this
        // path.
        Map<String, String> extras = new HashMap<>();
        extras.put("callMethod", callMethod);

        // 优先使用pluginId作为isvAppId
        if (!TextUtils.isEmpty(apiContext.getPluginId())) {
            // For example, a call from plugin P that passes isvAppId X goes on with P as the isv
            // app id.
            RVLogger.d(TAG, "getAuthorize get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        auth(platform, scopeNicksArray, extInfo, appId, isvAppId, showErrorTip, extras, app, page, callback, null);
    }



    /**
     * 获取authCode，具有拦截点
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getAuthCode(@BindingParam("platform") String platform,
                               @BindingParam("scopeNicks") JSONArray scopeNicksArray,
                               @BindingParam("extInfo") JSONObject extInfo,
                               @BindingParam("appId") String appId,
                               @BindingParam("isvAppId") String isvAppId,
                               @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                               @BindingParam("landscape") String landscape,
                               @BindingParam("paladinMode") String paladinMode,
                               @BindingNode(App.class) App app,
                               @BindingNode(Page.class) Page page,
                               @BindingCallback BridgeCallback callback,
                               @BindingRequest JSONObject request,
                               @BindingApiContext ApiContext apiContext) {
        // 拦截器，被拦截时直接返回
        GetAuthCodeInterceptPoint interceptPoint = ExtensionPoint.as(GetAuthCodeInterceptPoint.class)
                .node(app).create();
        // An interceptor created on this app's node may answer the request itself; when it returns
        // true it has taken over the callback, so nothing more is sent here.
        boolean intercept = interceptPoint.interceptGetAuthCode(page, apiContext, request, callback);
        if (intercept) {
            return;
        }
        // 优先使用pluginId作为isvAppId
        if (!TextUtils.isEmpty(apiContext.getPluginId())) {
            // Same plugin-id override as getAuthorize; unlike the other entry points there is no
            // isTinyApp gate here, only the interceptor.
            RVLogger.d(TAG, "getAuthCode get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        // landscape and paladinMode reach the proxy inside autoSignBundle only when non-empty, so
        // an absent key means the caller did not give it; this path passes null extras instead of
        // a callMethod tag.
        Bundle autoSignBundle = new Bundle();
        if (!TextUtils.isEmpty(landscape)) {
            autoSignBundle.putString("landscape", landscape);
        }
        if (!TextUtils.isEmpty(paladinMode)) {
            autoSignBundle.putString("paladinMode", paladinMode);
        }
        auth(platform, scopeNicksArray, extInfo, appId, isvAppId, showErrorTip, null, app, page, callback, autoSignBundle);
    }


    /**
     * 获取userInfo
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getAuthUserInfo(@BindingParam("scopeNicks") JSONArray scopeNicksArray,
                                @BindingParam("extInfo") JSONObject extInfo,
                                @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                @BindingNode(App.class) App app,
                                @BindingNode(Page.class) Page page,
                                @BindingParam("platform") String platform,
                                @BindingApiContext ApiContext apiContext,
                                @BindingCallback BridgeCallback callback) {

        Bundle startParams = app.getStartParams();

        // sessionId from the app start params is the key under which auth sets the grant flag
        // after an auth_user grant.
        final String sessionId = BundleUtils.getString(startParams, "sessionId");
        // 如果没有获取用户信息的权限，返回错误码10
        if (!RVFlag.getOpenAuthGrantFlag(sessionId)) {
            RVLogger.d(TAG, "getAuthUserInfo not granted, sessionId is " + sessionId);

            callback.sendBridgeResponse(new BridgeResponse.Error(10, LangResourceUtil.getString(R.string.ariver_jsapi_unauthorized_user_info)));
            return;
        }

        // Scope nicks are copied into a plain string list; a null or empty array gives an empty
        // list, not null.
        List<String> scopeNicks = new ArrayList<>();
        if (scopeNicksArray != null && !scopeNicksArray.isEmpty()) {
            RVLogger.d(TAG, "scopeNicksArray is " + scopeNicksArray.toJSONString());
            for (int i = 0; i < scopeNicksArray.size(); i++) {
                scopeNicks.add(scopeNicksArray.getString(i));
            }
        }
        // The lookup uses the API context's app context, and its result is sent back
        // asynchronously through getAPAccountInfo.
        getAPAccountInfo(apiContext.getAppContext(), scopeNicks, sessionId, showErrorTip, page, callback);
    }


    /**
     * 获取用户信息
     */
    private void getAPAccountInfo(Context context, List<String> scopeNicks,
                                  String sessionId, boolean showErrorTip, Page page,
                                  final BridgeCallback callback) {
        // The proxy is looked up on every call; success JSON is relayed as-is, and a failure
        // becomes a BridgeResponse.Error with the proxy's own code and message.
        RVOpenAuthProxy authProxy = RVProxy.get(RVOpenAuthProxy.class);
        if (authProxy != null) {
            authProxy.getAuthAccountInfo(context, scopeNicks, sessionId, showErrorTip, page,
                    new IAuthCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            callback.sendJSONResponse(result);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorMessage));
                        }
                    });
        } else {
            //查询不到的处理方式就是返回INVALID_PARAM
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        }
    }

    /**
     * 获取业务认证
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getBusinessAuth(@BindingParam("platform") String platform,
                                @BindingParam("scopeNicks") JSONArray scopeNicksArray,
                                @BindingParam("extInfo") JSONObject extInfo,
                                @BindingParam("appId") String appId,
                                @BindingParam("isvAppId") String isvAppId,
                                @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                @BindingNode(App.class) App app,
                                @BindingNode(Page.class) Page page,
                                @BindingCallback BridgeCallback callback,
                                @BindingApiContext ApiContext apiContext) {
        Bundle startParams = app.getStartParams();

        // Same gate and flow as getAuthorize; only the callMethod tag differs.
        boolean isTinyApp = BundleUtils.getBoolean(startParams, "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // The tag value distinguishes business auth from the other entry points that share auth.
        String callMethod = "getBusinessAuth";

        Map<String, String> extras = new HashMap<>();
        extras.put("callMethod", callMethod);

        // 优先使用pluginId作为isvAppId
        if (!TextUtils.isEmpty(apiContext.getPluginId())) {
            RVLogger.d(TAG, "getBusinessAuth get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        auth(platform, scopeNicksArray, extInfo, appId, isvAppId, showErrorTip, extras, app, page, callback, null);
    }


    /**
     * 获取组件认证
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getComponentAuth(@BindingParam("platform") String platform,
                                @BindingParam("scopeNicks") JSONArray scopeNicksArray,
                                @BindingParam("extInfo") JSONObject extInfo,
                                @BindingParam("appId") String appId,
                                @BindingParam("isvAppId") String isvAppId,
                                @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                @BindingNode(App.class) App app,
                                @BindingNode(Page.class) Page page,
                                @BindingCallback BridgeCallback callback,
                                @BindingApiContext ApiContext apiContext) {
        Bundle startParams = app.getStartParams();

        // Same gate and flow as getAuthorize and getBusinessAuth, tagged as component auth.
        boolean isTinyApp = BundleUtils.getBoolean(startParams, "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        String callMethod = "getComponentAuth";

        Map<String, String> extras = new HashMap<>();
        extras.put("callMethod", callMethod);

        // 优先使用pluginId作为isvAppId
        if (!TextUtils.isEmpty(apiContext.getPluginId())) {
            RVLogger.d(TAG, "getComponentAuth get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        // auth is protected, so a subclass can change the shared flow for all entry points at
        // once.
        auth(platform, scopeNicksArray, extInfo, appId, isvAppId, showErrorTip, extras, app, page, callback, null);
    }


    /**
     * 具体授权方法
     */
    protected void auth(final String platform, final JSONArray scopeNicksArray,
                      final JSONObject extInfo, final String appId,
                      final String isvAppId, final boolean showErrorTip,
                      final Map<String, String> extras,
                      App app, Page page,
                      final BridgeCallback callback, final Bundle autoSignBundle) {
        // Without an app or its start params nothing below can be resolved, so INVALID_PARAM is
        // returned before any other check.
        if (app == null || app.getStartParams() == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // An exited or destroyed page gets a normal JSON result with error "11" and the localized
        // page-exited text in both message and errorMessage, not a bridge error.
        if (page != null && (page.isExited() || page.isDestroyed())) {
            RVLogger.w(TAG, "auth but page is exited!");
            JSONObject result = new JSONObject();
            result.put("error", "11");
            result.put("message", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            result.put("errorMessage", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            callback.sendJSONResponse(result);
            return;
        }
        // With an empty platform a target is derived: "AP" when no environment service exists,
        // otherwise the service's conversion of the app origin, or the service default when that
        // is empty or there is no app info.
        if (TextUtils.isEmpty(platform)) {
            AppModel appModel = app.getData(AppModel.class);
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            String targetPlatform;
            if (environmentService == null) {
                // default to AP
                targetPlatform = "AP";
            } else {
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    targetPlatform = environmentService.convertPlatform(appModel.getAppInfoModel().getOrigin());
                } else {
                    targetPlatform = platform;
                }
                if (TextUtils.isEmpty(targetPlatform)) {
                    targetPlatform = environmentService.defaultPlatform();
                }
            }
        }

        String startUrl;
        Bundle startParams;
        // Page start params and URL take precedence over the app's, so a page is judged by its own
        // flags and address.
        if (page != null) {
            startParams = page.getStartParams();
            startUrl = page.getPageURI();
        } else {
            startParams = app.getStartParams();
            startUrl = app.getStartUrl();
        }
        boolean isTinyApp = BundleUtils.getBoolean(startParams, "isTinyApp", false);
        // A page counts as embedded H5 when its start params merely contain the web-view tag key,
        // whatever its value.
        boolean isTinyEmbedH5Page = BundleUtils.contains(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        // thirdPlatform is the caller's own app id: the appId start param, else for tiny apps the
        // web-view tag value, and for miniservice sources parentAppId overrides both. For example,
        // tinySource miniservice with parentAppId A and appId B gives A.
        String thirdPlatform = BundleUtils.getString(startParams, "appId");
        if (isTinyApp && TextUtils.isEmpty(thirdPlatform)) {
            thirdPlatform = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
            RVLogger.d(TAG, "try get appId from MINI_PROGRAM_WEBVIEW_TAG: " + thirdPlatform);
        }
        String tinySource = BundleUtils.getString(startParams, "tinySource");
        if ("miniservice".equals(tinySource)) {
            thirdPlatform = BundleUtils.getString(startParams, "parentAppId");
        }

        RVLogger.d(TAG, "appId is " + thirdPlatform +
                ", appVersion is " + BundleUtils.getString(startParams, "appVersion") +
                ", thirdPlatform is " + thirdPlatform + ", isTinyEmbedH5Page " + isTinyEmbedH5Page);

        // Scopes are copied into a final list because the success callback later checks it for
        // auth_user.
        final List<String> scopeNicks = new ArrayList<>();
        if (scopeNicksArray != null && !scopeNicksArray.isEmpty()) {
            RVLogger.d(TAG, "scopeNicksArray is " + scopeNicksArray.toJSONString());
            for (int i = 0; i < scopeNicksArray.size(); i++) {
                scopeNicks.add(scopeNicksArray.getString(i));
            }
        }

        // Embedded H5 pages and non-tiny apps must supply an app id, using the appId param if
        // non-empty and otherwise thirdPlatform; if both are empty the call gets INVALID_PARAM.
        // Tiny apps without the tag skip this check.
        if (isTinyEmbedH5Page || !isTinyApp) {
            RVLogger.d(TAG, "isTinyEmbedH5Page || !isTinyApp");
            if (TextUtils.isEmpty(TextUtils.isEmpty(appId) ? thirdPlatform : appId)) {
                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                return;
            }
        }

        RVLogger.d(TAG, "isvAppId is " + isvAppId);

        // extInfo is turned into a Map for the proxy call, with a new HashMap given as the
        // default.
        final Map<String, Object> extInfoMap = JSONUtils.jsonToMap(extInfo, new HashMap<String, Object>());
        if (extInfoMap != null) {
            RVLogger.d(TAG, "extInfo is " + extInfoMap.toString());
        }
        // Without an Android context the proxy cannot be called; the reply is the same as for an
        // exited page but has no errorMessage.
        if (app.getAppContext() == null
                || app.getAppContext().getContext() == null) {
            RVLogger.w(TAG, "auth but context  == null!");
            JSONObject result = new JSONObject();
            result.put("error", "11");
            result.put("message", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            callback.sendJSONResponse(result);
            return;
        }
        // When config h5_enableEncodeAuthUrl is "yes" (the default) and a start URL exists, the
        // URL is parsed only to detect a syntax error, which is logged in encoded form while the
        // flow goes on.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null && !TextUtils.isEmpty(startUrl)
                && "yes".equalsIgnoreCase(configService.getConfigWithProcessCache("h5_enableEncodeAuthUrl", "yes"))) {
            try {
                new URI(startUrl);
            } catch(URISyntaxException e){
                RVLogger.e(TAG, "auth url = " + UrlUtils.encodeOffilineUrlForAuth(startUrl), e);
            }
        }
        // Read from the same start params chosen above, so a page's sessionId wins over the app's.
        final String sessionId = BundleUtils.getString(startParams, "sessionId");
        RVOpenAuthProxy openAuthProxy = RVProxy.get(RVOpenAuthProxy.class);
        // A missing proxy gives NOT_FOUND here, while getAPAccountInfo answers INVALID_PARAM in
        // the same case.
        if (openAuthProxy==null){
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        openAuthProxy.auth(app.getAppContext().getContext(), page, sessionId, scopeNicks, extInfoMap, showErrorTip, autoSignBundle,
                new IAuthCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Only a success whose requested scopes include auth_user sets the session
                        // flag that getAuthUserInfo needs. For example, [auth_base, auth_user]
                        // sets it and [auth_base] alone does not.
                        if (callback != null && scopeNicks != null && scopeNicks.contains(AUTH_USER)) {
                            RVFlag.setOpenAuthGrantFlag(sessionId, true);
                        }

                        callback.sendJSONResponse(result);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // The proxy's error code and message pass through unchanged, so the JS
                        // side sees exactly what the proxy reported.
                        callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorMessage));
                    }
                });
    }
}
