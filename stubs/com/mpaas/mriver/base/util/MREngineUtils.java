// Stand-in for com.mpaas.mriver.base.util.MREngineUtils of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public final class MREngineUtils {
    private MREngineUtils() {
    }

    /** Sends an event with its data as it is (this engine wraps no data). */
    public static void sendToRenderNoWrapper(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        EngineUtils.sendToRender(render, event, data, callback);
    }

    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        EngineUtils.sendToRender(render, event, data, callback);
    }
}
