// Stand-in for com.alibaba.ariver.engine.api.bridge.RenderBridge of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

/** The channel from native code to a page's JS (a render has one once its view can take events). */
public interface RenderBridge {
    void sendToRender(String event, JSONObject data, SendToRenderCallback callback);
}
