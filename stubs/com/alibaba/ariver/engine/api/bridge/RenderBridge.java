// Stand-in for com.alibaba.ariver.engine.api.bridge.RenderBridge of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

/** The channel from native code to a page's JS (a render has one once its view can take events). */
public interface RenderBridge {
    void sendToRender(String event, JSONObject data, SendToRenderCallback callback);

    /**
     * A call context sent on: an answer to a JS-API call goes to the page as the event
     * "callback" with the call's id and the result ({"clientId", "keep", "param"}), other calls
     * as the event of their action with their parameters.
     */
    default void sendToRender(RenderCallContext context, SendToRenderCallback callback) {
        if ("callback".equals(context.getType())) {
            JSONObject data = new JSONObject();
            data.put("clientId", context.getEventId());
            data.put("keep", context.isKeep());
            data.put("param", context.getParam());
            sendToRender("callback", data, callback);
        } else {
            sendToRender(context.getAction(), context.getParam(), callback);
        }
    }
}
