// Stand-in for com.alibaba.ariver.tools.core.RequestDispatcher of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.message.ToolsMessage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Sends tools messages to the IDE over the websocket, in order, on one worker thread. */
public class RequestDispatcher {
    private final WebSocketWrapper webSocketWrapper;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public RequestDispatcher(WebSocketWrapper webSocketWrapper) {
        this.webSocketWrapper = webSocketWrapper;
    }

    public void dispatchRequest(ToolsMessage message) {
        dispatchRequest(message, 0);
    }

    public void dispatchRequest(final ToolsMessage message, long delayMills) {
        if (worker.isShutdown()) {
            return;
        }
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    webSocketWrapper.sendMessage(message.toJsonString());
                } catch (RuntimeException e) {
                    RVLogger.e("RVTools_RequestDispatcher", "send failed", e);
                }
            }
        }, delayMills, TimeUnit.MILLISECONDS);
    }

    public void quit() {
        worker.shutdown();
    }
}
