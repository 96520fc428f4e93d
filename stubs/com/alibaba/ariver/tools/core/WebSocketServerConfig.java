// Stand-in for com.alibaba.ariver.tools.core.WebSocketServerConfig of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

/** Where the tools' websocket server is. */
public class WebSocketServerConfig {
    private String webSocketUrl;

    public void setWebSocketUrl(String url) {
        webSocketUrl = url;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }
}
