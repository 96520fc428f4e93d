// Stand-in for com.alibaba.ariver.engine.api.EngineUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public final class EngineUtils {
    private EngineUtils() {
    }

    /** Sends an event with its data to the page's JS (no answer when the render is gone). */
    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        if (render == null) {
            return;
        }
        render.sendEvent(event, data, callback);
    }

    /** Script the host adds to every engine start (the config "ta_clientExtendConfig"; null when none). */
    public static String getClientExtendConfig() {
        return com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.ariver.kernel.common.service.RVConfigService.class)
                .getConfig("ta_clientExtendConfig", null);
    }
}
