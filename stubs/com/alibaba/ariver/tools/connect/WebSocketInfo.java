// Stand-in for com.alibaba.ariver.tools.connect.WebSocketInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.connect;

/** Where the tools' websocket server is. */
public class WebSocketInfo {
    private final String url;

    public WebSocketInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
