// Stand-in for com.alibaba.ariver.tools.core.RVToolsContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.fastjson.JSONObject;

/** State of one tools session: start params, server config and the IDE session info. */
public class RVToolsContext {
    private RVToolsStartParam startParam;
    private WebSocketServerConfig webSocketServerConfig;
    private final SessionInfo sessionInfo = new SessionInfo();

    public void setStartParam(RVToolsStartParam startParam) {
        this.startParam = startParam;
    }

    public RVToolsStartParam getStartParam() {
        return startParam;
    }

    public void setWebSocketServerConfig(WebSocketServerConfig config) {
        webSocketServerConfig = config;
    }

    public WebSocketServerConfig getWebSocketServerConfig() {
        return webSocketServerConfig;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public boolean isNetworkMode() {
        return startParam != null && startParam.getStartMode() == RVToolsStartMode.NETWORK;
    }

    /** Online: connected to the IDE, so what tools see is uploaded. */
    public boolean isOnline() {
        return isNetworkMode();
    }

    /** What the IDE said about the session in its handshake. */
    public static class SessionInfo {
        private final JSONObject values = new JSONObject();

        public void update(JSONObject info) {
            if (info != null) {
                values.putAll(info);
            }
        }

        public String get(String key) {
            return values.getString(key);
        }
    }
}
