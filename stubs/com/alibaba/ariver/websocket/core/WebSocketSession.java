// Stand-in for com.alibaba.ariver.websocket.core.WebSocketSession of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.websocket.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** Websocket connections of one owner, each under its own id (OkHttp underneath). */
public class WebSocketSession {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String sessionId;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();

    public WebSocketSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void startSocketConnect(String url, final String id, Map<String, String> headers, final RVWebSocketCallback callback) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    request.header(e.getKey(), e.getValue());
                }
            }
        }
        WebSocket socket = CLIENT.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open.put(id, true);
                callback.onSocketOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                callback.onSocketMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                callback.onSocketMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                open.remove(id);
                callback.onSocketClose();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                open.remove(id);
                callback.onSocketError(response == null ? -1 : response.code(), String.valueOf(t));
                callback.onSocketClose();
            }
        });
        sockets.put(id, socket);
    }

    public boolean isOpen(String id) {
        return Boolean.TRUE.equals(open.get(id));
    }

    public boolean sendMessage(String id, String message) {
        WebSocket socket = sockets.get(id);
        return socket != null && socket.send(message);
    }

    public boolean sendMessage(String id, byte[] data) {
        WebSocket socket = sockets.get(id);
        return socket != null && socket.send(ByteString.of(data));
    }

    public void closeSocketConnect(String id) {
        WebSocket socket = sockets.remove(id);
        open.remove(id);
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
