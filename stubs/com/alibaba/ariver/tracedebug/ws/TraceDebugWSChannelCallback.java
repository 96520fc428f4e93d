// Stand-in for com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.ws;

/** What the trace debug websocket channel reports. */
public interface TraceDebugWSChannelCallback {
    void onChannelConnected(String id);

    void onConnectClosed(String id);

    void onConnectError(String id, int error, String errorMessage);

    void onMessage(byte[] message);

    void onMessage(String message);
}
