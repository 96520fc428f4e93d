// Stand-in for com.alibaba.ariver.tools.core.Heartbeat of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Sends a heartbeat message to the IDE every 10 seconds until terminated. */
public class Heartbeat {
    private final RequestDispatcher dispatcher;
    private ScheduledExecutorService timer;

    public Heartbeat(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public synchronized void startHeartbeat() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                dispatcher.dispatchRequest(ToolsMessage.create(MessageType.HEARTBEAT, new JSONObject()));
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    public synchronized void terminateHeartbeat() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }
}
