/*
 * Wraps one WebSocketSession for an app id and routes incoming text messages to handlers keyed by
 * MessageType. connectSync starts the connection and blocks until the open callback counts down a
 * latch or three seconds pass, and sending needs an open session. Each text message goes to the IO
 * executor, is parsed for its type and passed to the handlers registered for that type; a handler
 * whose needKeep is false is dropped after one delivery. The handler map is static, so all wrapper
 * instances share registrations and removals. On socket close, each non-null registered handler
 * gets onWebSocketClose.
 */
package com.alibaba.ariver.tools.connect;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.MessageTypeParser;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;
import com.alibaba.ariver.websocket.core.RVWebSocketCallback;
import com.alibaba.ariver.websocket.core.WebSocketSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class WebSocketWrapper {

    private static final String LOG_TAG = "RVTools_WebSocketWrapper";

    /**
     * Static and shared by every instance; each list is an ArrayList, locked on itself while
     * handlers are added or dispatched.
     */
    private static final Map<MessageType, List<ResponseHandler>> sResponseHandlersMap = new ConcurrentHashMap<>();

    /**
     * Created once per instance, so after the first open a later connectSync no longer waits.
     */
    private CountDownLatch mSocketOpenCountDownLatch = new CountDownLatch(1);
    private WebSocketSession webSocketSession;
    private String appId;
    private String sessionId;

    private RVWebSocketCallback rvWebSocketCallback = new RVWebSocketCallback() {
        // Read once, when the callback object is created with the wrapper.
        private boolean threadControlOpen = ToolsConfigUtils.isThreadControlOpen();
        private Executor executor;
        @Override
        public void onSocketOpen() {
            mSocketOpenCountDownLatch.countDown();
            RVLogger.d(LOG_TAG, "threadControlOpen=" + threadControlOpen);
        }

        @Override
        public void onSocketClose() {
            RVLogger.d(LOG_TAG, "onSocketClose");

            handleWebSocketClose();
        }

        @Override
        public void onSocketError(int code, String errorMsg) {

        }

        @Override
        public void onSocketMessage(String message) {
            if (executor == null) {
                // Fetched on the first text message and reused afterwards.
                executor = RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO);
            }
            // ThreadControl begin
            if (threadControlOpen) {
                // The begin and end calls bracket only the hand-off to the executor on the socket
                // thread, not the handler run.
                ToolsConfigUtils.beginThreadControl();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "handle message in executor, msg=" + message);
                    // Handlers run on the IO executor thread, not on the socket callback thread.
                    handleResponse(message);
                }
            });
            if (threadControlOpen) {
                ToolsConfigUtils.endThreadControl();
            }
            // ThreadControl end
        }

        @Override
        public void onSocketMessage(byte[] data) {

        }
    };

    public WebSocketWrapper(String appId) {
        this.appId = appId;
        // The session id is the creation time in milliseconds, so two wrappers built in the same
        // millisecond share an id.
        this.sessionId = String.valueOf(System.currentTimeMillis());
    }

    public void connectSync(String url, Map<String, String> header) throws IOException {
        if (webSocketSession == null) {
            // The session is created lazily and reused by later connects.
            webSocketSession = WebSocketSessionFactory.create(appId);
        }
        webSocketSession.startSocketConnect(url, sessionId, header, rvWebSocketCallback);
        try {
            // The result of await is ignored, so a normal return does not mean the socket is open;
            // callers check isConnectionOpened.
            mSocketOpenCountDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();

            // Interruption is reported to callers as an IOException.
            throw new IOException(e);
        }
    }

    public void sendMessage(String msg) {
        if (!isConnectionOpened()) {
            throw new IllegalStateException("webSocket session is closed");
        }
        webSocketSession.sendMessage(sessionId, msg);
    }

    public void sendMessage(byte[] data) {
        if (!isConnectionOpened()) {
            throw new IllegalStateException("session is closed");
        }
        webSocketSession.sendMessage(sessionId, data);
    }

    public void disconnect() {
        if (isConnectionOpened()) {
            webSocketSession.closeSocketConnect(sessionId);
        }

        // Clears the shared map for every instance, even when no connection was open.
        removeAll();
    }

    public boolean isConnectionOpened() {
        return webSocketSession != null && webSocketSession.isOpen(sessionId);
    }

    public void registerResponseHandler(MessageType type, ResponseHandler handler) {
        List<ResponseHandler> responseHandlers;
        // The map lock keeps two concurrent registrations of a new type from each creating a list
        // and losing one handler.
        synchronized (sResponseHandlersMap) {
            responseHandlers = sResponseHandlersMap.get(type);
            if (responseHandlers == null) {
                responseHandlers = new ArrayList<>();
                sResponseHandlersMap.put(type, responseHandlers);
            }
        }
        // Uses the list's own lock, the same one dispatch holds while iterating.
        synchronized (responseHandlers) {
            responseHandlers.add(handler);
        }
    }

    public void removeResponseHandler(MessageType type, ResponseHandler responseHandler) {
        List<ResponseHandler> responseHandlers = sResponseHandlersMap.get(type);
        if (responseHandlers != null) {
            responseHandlers.remove(responseHandler);
        }
    }

    public void removeAllResponseHandler(MessageType type) {
        sResponseHandlersMap.remove(type);
    }

    public void removeAll() {
        sResponseHandlersMap.clear();
    }

    public List<ResponseHandler> getResponseHandlers(MessageType type) {
        return sResponseHandlersMap.get(type);
    }

    private void handleResponse(String message) {
        MessageType type = MessageTypeParser.parse(message);
        if (type != null) {
            List<ResponseHandler> responseHandlers = getResponseHandlers(type);
            if (responseHandlers != null && responseHandlers.size() > 0) {
                synchronized (responseHandlers) {
                    Iterator<ResponseHandler> iterator = responseHandlers.iterator();
                    while (iterator.hasNext()) {
                        ResponseHandler nextHandler = iterator.next();
                        // The handler runs before needKeep is checked; one-shot handlers are then
                        // removed through the iterator under the list lock.
                        nextHandler.onWebSocketResponse(this, message);
                        if (!nextHandler.needKeep()) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // A parsed type with no registered handlers is logged; a message whose type parses
                // to null is dropped without a log.
                RVLogger.e(LOG_TAG, "unknown message: " + message);
            }
        }
    }

    private void handleWebSocketClose() {
        Collection<List<ResponseHandler>> collectionOfHandlers = sResponseHandlersMap.values();
        if (collectionOfHandlers.size() <= 0) {
            return;
        }
        for (List<ResponseHandler> handlers : collectionOfHandlers) {
            if (handlers.size() > 0) {
                for (ResponseHandler handler: handlers) {
                    if (handler != null) {
                        handler.onWebSocketClose();
                    }
                }
            }
        }
    }

}
