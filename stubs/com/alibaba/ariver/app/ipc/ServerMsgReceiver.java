// Stand-in for com.alibaba.ariver.app.ipc.ServerMsgReceiver of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.ipc;

import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands the messages the main process receives to the handler of their business. */
public final class ServerMsgReceiver {
    private static final ServerMsgReceiver INSTANCE = new ServerMsgReceiver();
    private final Map<String, IpcMessageHandler> handlers = new ConcurrentHashMap<>();

    public static ServerMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void registerBizHandler(String biz, IpcMessageHandler handler) {
        handlers.put(biz, handler);
    }

    /** True when a handler of the message's business took it. */
    public boolean handleMessage(IpcMessage msg) {
        IpcMessageHandler handler = msg == null ? null : handlers.get(msg.bizType);
        if (handler == null) {
            return false;
        }
        handler.handleMessage(msg);
        return true;
    }
}
