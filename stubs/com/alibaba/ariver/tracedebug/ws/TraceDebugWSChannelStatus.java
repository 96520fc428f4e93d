// Stand-in for com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelStatus of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.ws;

/** State of the trace debug websocket channel. */
public enum TraceDebugWSChannelStatus {
    DISCONNECT, CONNECTING, CONNECTED
}
