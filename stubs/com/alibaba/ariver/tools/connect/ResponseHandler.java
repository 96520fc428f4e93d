// Stand-in for com.alibaba.ariver.tools.connect.ResponseHandler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.connect;

/** Handles the IDE's messages of one type. */
public interface ResponseHandler {
    /** Whether the handler stays registered after a message. */
    boolean needKeep();

    void onWebSocketResponse(WebSocketWrapper webSocketWrapper, String response);

    void onWebSocketClose();
}
