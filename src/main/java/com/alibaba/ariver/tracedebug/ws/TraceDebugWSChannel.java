/*
 * Wraps one named WebSocket session used for trace debugging and tracks its status. The status
 * moves from DISCONNECT to CONNECTING on connect, to CONNECTED when the socket opens, and back to
 * DISCONNECT on close or socket close. Socket events are forwarded to the optional callback, with
 * the channel id where the callback takes one. sendMessage sends only while the status is
 * CONNECTED.
 */
package com.alibaba.ariver.tracedebug.ws;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.websocket.core.RVWebSocketCallback;
import com.alibaba.ariver.websocket.core.RVWebSocketManager;
import com.alibaba.ariver.websocket.core.WebSocketSession;

import java.util.Map;

public class TraceDebugWSChannel implements RVWebSocketCallback {

    private static final String LOG_TAG = "AriverTraceDebug:" + TraceDebugWSChannel.class.getSimpleName();

    private final TraceDebugWSChannelCallback callback;
    private WebSocketSession session;

    /**
     * Volatile so that a status written on one thread is seen by readers on others; only
     * sendMessage is synchronized.
     */
    protected volatile TraceDebugWSChannelStatus mStatus = TraceDebugWSChannelStatus.DISCONNECT;

    // for websocket: createSocketSession, startSocketConnect, closeSocketConnect, sendMessage
    private String channelId;

    public TraceDebugWSChannel(String platformId, TraceDebugWSChannelCallback callback) {
        // For example, platform id abc yields ws-trace-debug-abc, and this same id names the
        // session, every send and the close.
        channelId = "ws-trace-debug-" + platformId;
        this.callback = callback;
    }

    public TraceDebugWSChannelStatus getStatus() {
        return mStatus;
    }

    public boolean isConnected() {
        return mStatus == TraceDebugWSChannelStatus.CONNECTED;
    }

    public void connect(String refreshUrl, Map<String, String> cookies) {
        // Creates a session under channelId and starts connecting with this object as its
        // callback; the status becomes CONNECTING after startSocketConnect returns.
        session = RVWebSocketManager.getInstance().createSocketSession(channelId);
        session.startSocketConnect(refreshUrl, channelId, cookies, this);
        mStatus = TraceDebugWSChannelStatus.CONNECTING;
    }

    public synchronized boolean sendMessage(String msg) {
        // Sends are rejected with false in CONNECTING and DISCONNECT.
        if (mStatus != TraceDebugWSChannelStatus.CONNECTED) {
            RVLogger.e(LOG_TAG, "send... not connecting!");
            return false;
        }
        if (session != null) {
            RVLogger.d(LOG_TAG, "message: " + msg);
            session.sendMessage(channelId, msg);
            return true;
        } else {
            RVLogger.e(LOG_TAG, "Oops!! Something wrong to send... msg:" + msg);
            return false;
        }
    }

    public void close() {
        // Status drops to DISCONNECT before closing, so sendMessage refuses from then on; with no
        // session this only resets the status.
        mStatus = TraceDebugWSChannelStatus.DISCONNECT;
        if (session != null) {
            session.closeSocketConnect(channelId);
        }
    }

    @Override
    public void onSocketOpen() {
        // Only this event sets CONNECTED, which is what enables sendMessage.
        mStatus = TraceDebugWSChannelStatus.CONNECTED;
        if (callback != null) {
            callback.onChannelConnected(channelId);
        }
    }

    @Override
    public void onSocketClose() {
        mStatus = TraceDebugWSChannelStatus.DISCONNECT;
        if (callback != null) {
            callback.onConnectClosed(channelId);
        }
    }

    @Override
    public void onSocketMessage(byte[] payload) {
        if (callback != null) {
            callback.onMessage(payload);
        }
    }

    @Override
    public void onSocketMessage(String text) {
        if (callback != null) {
            callback.onMessage(text);
        }
    }

    @Override
    public void onSocketError(int code, String error) {
        // Errors are forwarded to the callback but leave the status unchanged.
        if (callback != null) {
            callback.onConnectError(channelId, code, error);
        }
    }
}
