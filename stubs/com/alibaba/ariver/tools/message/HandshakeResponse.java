// Stand-in for com.alibaba.ariver.tools.message.HandshakeResponse of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The IDE's answer to the handshake: the app it debugs and its session info. */
public class HandshakeResponse {
    private String appId;
    private JSONObject sessionInfo;

    public static HandshakeResponse parse(String message) {
        try {
            JSONObject o = JSON.parseObject(message);
            JSONObject content = o == null ? null : o.getJSONObject("content");
            if (content == null) {
                return null;
            }
            HandshakeResponse r = new HandshakeResponse();
            r.appId = content.getString("appId");
            r.sessionInfo = content.getJSONObject("sessionInfo");
            return r;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getAppId() {
        return appId;
    }

    public JSONObject getSessionInfo() {
        return sessionInfo;
    }
}
