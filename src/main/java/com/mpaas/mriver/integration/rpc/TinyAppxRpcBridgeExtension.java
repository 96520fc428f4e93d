/*
 * Handles the appxrpc bridge action for mini apps. It checks the page and operation type against
 * an optional whitelist from RVConfigService and stamps the caller's app id and parent app id into
 * the request headers. It then either lets RVOpenAuthProxy serve the call or re-dispatches it on
 * the page as the plain rpc bridge action, relaying that result to the original callback
 * unchanged.
 */
package com.mpaas.mriver.integration.rpc;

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
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.openauth.RVOpenAuthProxy;

public class TinyAppxRpcBridgeExtension extends SimpleBridgeExtension {
    private static final String TAG = RVLogger.makeLogTag(TinyAppxRpcBridgeExtension.class.getName());

    private static final String HEAD_TINY_APP_ID = "TINY_APP_ID";
    private static final String HEAD_TINY_APP_PARENT_ID = "TINY_APP_PARENT_ID";
    private static final String PARAM_HEADERS = "headers";
    private static final String MINI_SERVICE = "miniservice";
    private static final String TINY_SOURCE_TYPE_TAG = "tinySource";

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void appxrpc(@BindingParam("operationType") String operationType,
                        @BindingParam(value = PARAM_HEADERS) JSONObject headerParams,
                        @BindingRequest JSONObject params,
                        @BindingNode(App.class) App app,
                        @BindingNode(Page.class) Page page,
                        @BindingCallback final BridgeCallback bridgeCallback,
                        @BindingApiContext ApiContext apiContext) {
        // Error code 3 is used only for a missing page; a missing or non-whitelisted operation
        // type shares code 2.
        if (page == null) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(3, "page is null"));

            RVLogger.d(TAG , "page is null");
            return ;
        }
        if (TextUtils.isEmpty(operationType)) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is null"));

            RVLogger.d(TAG , "operationType is null");
            return;
        }

        //配置列表控制
        final RVConfigService configService = RVProxy.get(RVConfigService.class);
        // With no whitelist configured every operation type passes; with one, the operation type
        // must be an exact entry.
        JSONArray configJSONArray = configService.getConfigJSONArray("ta_appx_rpc_whitelist_cfg");
        if (null != configJSONArray && !configJSONArray.contains(operationType)) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is wrong"));

            RVLogger.d(TAG , "operationType is wrong");
            return;
        }

        String tinyAppId;
        // A miniservice page reports its parent app id. A page carrying the web-view tag reports
        // its appId, falling back to the tag value when appId is empty, so tag w1 with an empty
        // appId gives w1. Any other page reports appId.
        if (appIsMiniService(page.getStartParams())) {
            tinyAppId = BundleUtils.getString(page.getStartParams(), "parentAppId");
        } else {
            tinyAppId = BundleUtils.getString(page.getStartParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
            if (!TextUtils.isEmpty(tinyAppId)) {
                String appId = BundleUtils.getString(page.getStartParams(), "appId");
                if (!TextUtils.isEmpty(appId)) {
                    tinyAppId = appId;
                }
            } else {
                tinyAppId = BundleUtils.getString(page.getStartParams(), "appId");
            }
        }
        String tinyAppParentId = BundleUtils.getString(page.getStartParams(), "parentAppId");

        if (headerParams == null) {
            headerParams = new JSONObject();
        }
        // TINY_APP_ID is set even when no id was found, overwriting any value the caller sent; the
        // parent id is added only when present.
        headerParams.put(HEAD_TINY_APP_ID, tinyAppId);
        if (!TextUtils.isEmpty(tinyAppParentId)) {
            headerParams.put(HEAD_TINY_APP_PARENT_ID, tinyAppParentId);
        }

        if (params == null) {
            params = new JSONObject();
        }

        // headers and operationType are written into the request object itself, so the
        // re-dispatched rpc call reads them as its own params.
        params.put(PARAM_HEADERS, headerParams);
        params.put("operationType", operationType);

        RVOpenAuthProxy rvOpenAuthProxy = RVProxy.get(RVOpenAuthProxy.class);
        // A true return means the open-auth proxy has taken over replying, and nothing else runs.
        if (null != rvOpenAuthProxy && rvOpenAuthProxy.appxRpc(params, bridgeCallback)) {
            return;
        }

        // The new call targets the same page and render under the name rpc, matching the action
        // method in RpcBridgeExtension, so its gateway, type and other params come from the
        // original request.
        NativeCallContext callContext = new NativeCallContext.Builder()
                .node(page)
                .name("rpc")
                .params(params)
                .render(page.getRender())
                .build();
        apiContext.callBridgeApi(callContext, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject jsonObject, boolean keepCallback) {
                // Every result, success or error, is sent as JSON, and keepCallback is not
                // consulted.
                bridgeCallback.sendJSONResponse(jsonObject);
            }
        }, false);
    }

    private boolean appIsMiniService(Bundle startParams) {
        // A null bundle means not a miniservice; otherwise the tinySource value must equal
        // miniservice exactly.
        if (null == startParams) {
            return false;
        } else {
            return MINI_SERVICE.equals(BundleUtils.getString(startParams, TINY_SOURCE_TYPE_TAG));
        }
    }
}
