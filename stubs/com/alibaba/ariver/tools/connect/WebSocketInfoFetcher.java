// Stand-in for com.alibaba.ariver.tools.connect.WebSocketInfoFetcher of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.connect;

/** Finds the tools' websocket server. */
public interface WebSocketInfoFetcher {
    WebSocketInfo fetchWebSocketInfo();
}
