/*
 * Passes render calls from the engine to a cube CKView through its JS bridge. For actions starting
 * with "syncMessage", executeSendToRender first moves the "data" string to a "syncMessage" key. It
 * then stamps the page URI, render id and app instance id into the params, calls callJsBridge, and
 * hands the result to the callback.
 */
package com.mpaas.mriver.engine.cube.view;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CKView;

public class CubeRenderBridge extends BaseRenderBridgeImpl {

    private static final String TAG = "NebulaX.AriverEngine:CubeRenderBridge";
    private CKView mCKView;

    public CubeRenderBridge(CKView ckView, Node node) {
        super(node);
        mCKView = ckView;
    }

    @Override
    public void executeSendToRender(RenderCallContext callContext, SendToRenderCallback callback) {
        // Calls without a context or action are logged and dropped without invoking the callback,
        // and the callback is also skipped when the bridge call throws.
        if (callContext == null || TextUtils.isEmpty(callContext.getAction())) {
            RVLogger.e(TAG, "cube platformKernelExecuteSendToView  context is null or action is empty");
            return;
        }
        // This runs before warpCubeWebResp, so for sync messages the "data" key is already gone
        // and the context fields land on the top-level params.
        if (callContext.getAction().startsWith("syncMessage")) {
            wrapSyncMessage(callContext.getParam());
        }

        try {
            JSONObject params = warpCubeWebResp(callContext.getTarget(), callContext.getParam());
            RVLogger.d(TAG, "cube sendToView, action=" + callContext.getAction() + ",  params=" + params);
            JSONObject result = mCKView.callJsBridge(callContext.getAction(), params);

            if (callback != null) {
                RVLogger.d(TAG, "cube sendToView, action=" + callContext.getAction() + ",  return=" + result);
                // A null bridge result is replaced by an empty object, so the callback always
                // receives a JSONObject.
                if (result != null) {
                    callback.onCallBack(result);
                } else {
                    callback.onCallBack(new JSONObject());
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "cube callJsBridge exception", e);
        }
    }

    private void wrapSyncMessage(JSONObject params) {
        String syncMsg = JSONUtils.getString(params, "data", "");
        params.remove("data");
        params.put("syncMessage", syncMsg);
    }

    private JSONObject warpCubeWebResp(Render render, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        // The fields go into the nested "data" object when there is one, otherwise into params
        // itself; either way the object passed in is modified in place and returned.
        JSONObject data = params.getJSONObject("data");
        if (data == null) {
            data = params;
        }
        data.put("pageName", render.getCurrentUri());
        data.put("instanceId", render.getRenderId());
        data.put("appInstanceId", mCKView.getAppInstanceId());
        return params;
    }
}
