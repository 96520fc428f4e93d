// Stand-in for com.alibaba.ariver.websocket.core.RVWebSocketManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.websocket.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out websocket sessions by owner id. */
public final class RVWebSocketManager {
    private static final RVWebSocketManager INSTANCE = new RVWebSocketManager();
    private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();

    private RVWebSocketManager() {
    }

    public static RVWebSocketManager getInstance() {
        return INSTANCE;
    }

    public WebSocketSession createSocketSession(String sessionId) {
        WebSocketSession session = sessions.get(sessionId);
        if (session == null) {
            session = new WebSocketSession(sessionId);
            sessions.put(sessionId, session);
        }
        return session;
    }
}
