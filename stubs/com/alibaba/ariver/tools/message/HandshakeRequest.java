// Stand-in for com.alibaba.ariver.tools.message.HandshakeRequest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSONObject;

/** The first message to the IDE, naming the app. */
public class HandshakeRequest {
    private final String appId;

    public HandshakeRequest(String appId) {
        this.appId = appId;
    }

    public String toMessage() {
        JSONObject content = new JSONObject();
        content.put("appId", appId);
        return ToolsMessage.create(MessageType.HANDSHAKE, content).toJsonString();
    }
}
