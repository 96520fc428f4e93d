// Stand-in for com.alibaba.ariver.websocket.core.RVWebSocketCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.websocket.core;

/** What a websocket session reports to its user. */
public interface RVWebSocketCallback {
    void onSocketOpen();

    void onSocketClose();

    void onSocketError(int code, String errorMsg);

    void onSocketMessage(String message);

    void onSocketMessage(byte[] data);
}
