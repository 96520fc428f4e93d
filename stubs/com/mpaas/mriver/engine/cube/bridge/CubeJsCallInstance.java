// Stand-in for com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.bridge;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

/** Hands Cube pages' JS-API calls to the engine's bridge; with no Cube page running here, calls are logged and answered empty. */
public final class CubeJsCallInstance {
    private static final CubeJsCallInstance INSTANCE = new CubeJsCallInstance();

    private CubeJsCallInstance() {
    }

    public static CubeJsCallInstance getInstance() {
        return INSTANCE;
    }

    public void callJsApi(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
        RVLogger.d("CubeJsCallInstance", "call " + context.getJsMethodName() + " of " + appInstanceId);
    }

    public JSONObject callJsApiSync(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
        callJsApi(appInstanceId, pageInstanceId, context);
        return new JSONObject();
    }
}
