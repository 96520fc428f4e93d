// Stand-in for com.alibaba.ariver.tools.connect.WebSocketSessionFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.connect;

import com.alibaba.ariver.websocket.core.RVWebSocketManager;
import com.alibaba.ariver.websocket.core.WebSocketSession;

/** The websocket session of the tools of an app. */
public final class WebSocketSessionFactory {
    private WebSocketSessionFactory() {
    }

    public static WebSocketSession create(String appId) {
        return RVWebSocketManager.getInstance().createSocketSession("rvtools-" + appId);
    }
}
