/*
 * Handles the tinyRpc bridge call. It checks the calling page, the operation type and the
 * permission, then maps the caller's short type to a real RPC operation name and forwards the
 * request to the bridge API named "rpc". The cloud config "ta_rpc_api_cfg" is checked first and
 * the static local table only after it, so a cloud entry overrides a local one with the same key.
 * The app id, and the parent app id when present, go into the request headers before the call is
 * sent. The rpc result goes back to the caller unchanged through the original callback.
 */
package com.mpaas.mriver.integration.rpc;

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
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.StringUtils;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * mop tiny-rpc能力
 */
public class TinyRpcBridgeExtension extends SimpleBridgeExtension {

    private static final String TAG = RVLogger.makeLogTag(com.alibaba.ariver.jsapi.rpc.TinyRpcBridgeExtension.class.getName());
    private static final String PARAM_HEADERS = "headers";
    private static final String HEAD_TINY_APP_ID = "TINY_APP_ID";
    private static final String HEAD_TINY_APP_PARENT_ID = "TINY_APP_PARENT_ID";
    /**
     * Local fallback table from the caller-facing type to the real operation name. It is filled
     * once in the static block and only read afterwards, and it is used only when the cloud config
     * gives no non-empty entry for the type.
     */
    private static final Map<String, String> RPC_API_CONFIG = new HashMap<>();

    static {
        RPC_API_CONFIG.put("qrcode", "alipay.mobilecodec.shakeCode.encode");
        RPC_API_CONFIG.put("add2Favorite", "alipay.openservice.mini.miniapp.keep");
        RPC_API_CONFIG.put("queryIsFavorite", "alipay.openservice.mini.miniapp.iskeep.query");
        RPC_API_CONFIG.put("undoFavorite", "alipay.openservice.mini.miniapp.keep.cancel");
        RPC_API_CONFIG.put("queryContacts", "alipay.antmember.biz.rpc.invite.queryContacts");
        RPC_API_CONFIG.put("inviteFriend", "com.alipay.antmember.biz.rpc.invite.h5.InviteFriend");
        RPC_API_CONFIG.put("industryLogisticQuery", "alipay.shopminiapp.industry.logistic.query");
        RPC_API_CONFIG.put("industryExpressInfoQuery", "alipay.shopminiapp.industry.express.query");
        RPC_API_CONFIG.put("industrySendMessage", "alipay.shopminiapp.industry.send.message");
        RPC_API_CONFIG.put("industryWriteExpress", "alipay.shopminiapp.industry.write.express");
        RPC_API_CONFIG.put("industryShopInfoQuery", "alipay.shopminiapp.open.shopinfo.query");
        RPC_API_CONFIG.put("faceVerifyInit", "com.zoloz.zhub.zim.initflow");
        RPC_API_CONFIG.put("zmCreditRiskEvaluate", "com.alipay.creditexprod.biz.rpc.api.CreditRiskEvaluateRpcService.evaluate");
        RPC_API_CONFIG.put("riskgo", "com.alipay.rigkpluscore.mini.customerrisk.query");
    }

    /**
     * Runs on the URGENT executor. Error codes are 3 for a missing page, 2 for an empty or unknown
     * type and 4 for a failed permission check. Each error returns before any rpc call is made.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void tinyRpc(@BindingParam("type") final String operationType, @BindingParam("headers") JSONObject headers, @BindingRequest JSONObject params,
                        @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {

        // The page is checked first because it is needed for the permission check and again as the
        // node and render of the forwarded call.
        if (page == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(3, "page is null"));
            RVLogger.d(TAG, "page is null");
            return;
        }
        if (TextUtils.isEmpty(operationType)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is null"));
            RVLogger.d(TAG, "operationType is null");
            return;
        }

        // Empty defaults keep the permission check and the TINY_APP_ID header supplied with a
        // non-null id when no app is bound.
        String appId = "";
        String parentId = "";
        if (app != null) {
            appId = app.getAppId();
            parentId = BundleUtils.getString(app.getStartParams(), "parentAppId");
            // When the app reports no id, the web-view tag from the start params is used as the
            // id. If that tag is empty too, appId stays empty.
            if (TextUtils.isEmpty(appId)) {
                String webViewTag = BundleUtils.getString(app.getStartParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
                if (!TextUtils.isEmpty(webViewTag)) {
                    appId = webViewTag;
                }
            }
        }
        AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
        // Only an IGNORE result lets the call through, and every other result ends with error 4.
        if (authenticationProxy.hasPermission(appId, operationType, "JSAPI_SP_Config", page) != ApiPermissionCheckResult.IGNORE) {
            callback.sendBridgeResponse(new BridgeResponse.Error(4, "has no permission"));
            RVLogger.d(TAG, "has no permission");
            return;
        }

        // 查询云端配置的api
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // Defaults to null when the key is not configured. When the lookup below gives no
        // non-empty value for the type, the local table decides instead. For example, a cloud
        // entry for qrcode wins, and without it the static qrcode entry is used.
        String cfgJson = configService.getConfigWithProcessCache("ta_rpc_api_cfg", null);
        String api = JSONUtils.getString(JSONUtils.parseObject(cfgJson), operationType);
        String realOp;
        if (StringUtils.isEmpty(api)) {
            //找不到配置继续使用之前本地的
            realOp = RPC_API_CONFIG.get(operationType);
            if (StringUtils.isEmpty(realOp)) {
                callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is wrong"));
                RVLogger.d(TAG, "operationType is wrong");
                return;
            }
        } else {
            realOp = api;
        }
        RVLogger.d(TAG, "real op :" + realOp);

        // A missing request body becomes an empty object so the headers and operationType fields
        // can be written into it.
        if (params == null) {
            params = new JSONObject();
        }
        // A new headers object is attached under "headers" in params only when none was bound. A
        // bound headers object is updated in place and not put into params again.
        if (headers == null) {
            headers = new JSONObject();
            params.put(PARAM_HEADERS, headers);
        }
        // TINY_APP_ID is always set, even to an empty string, while the parent id is added only
        // when it is non-empty.
        headers.put(HEAD_TINY_APP_ID, appId);

        if (!TextUtils.isEmpty(parentId)) {
            headers.put(HEAD_TINY_APP_PARENT_ID, parentId);
        }

        // The resolved name overwrites any operationType the caller put in params, so the
        // forwarded call carries the real operation, not the short type.
        params.put("operationType", realOp);

        // The forwarded call targets the same page and its render. Its JSON result is relayed to
        // the original caller as is, and keepCallback is ignored.
        NativeCallContext callContext = new NativeCallContext.Builder().node(page).name("rpc").params(params).render(page.getRender()).build();
        apiContext.callBridgeApi(callContext, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                callback.sendJSONResponse(result);
            }
        }, false);
    }
}
