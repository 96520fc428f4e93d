// Stand-in for com.alibaba.ariver.app.ipc.ClientMsgReceiver of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.ipc;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

import java.util.HashMap;
import java.util.Map;

/** The app side's receiver: hands each engine message to the handler of its app. */
public final class ClientMsgReceiver {
    public interface Handler {
        void handleMessage(IpcMessage message);
    }

    private static final ClientMsgReceiver INSTANCE = new ClientMsgReceiver();
    private final Map<Long, Handler> mHandlers = new HashMap<>();

    private ClientMsgReceiver() {
    }

    public static ClientMsgReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void registerAppHandler(long startToken, Handler handler) {
        mHandlers.put(startToken, handler);
    }

    public synchronized void unRegisterAppHandler(long startToken) {
        mHandlers.remove(startToken);
    }

    public void handleMessage(IpcMessage message) {
        Handler handler;
        synchronized (this) {
            handler = mHandlers.get(message.clientId);
        }
        if (handler == null) {
            RVLogger.d("ClientMsgReceiver", "no handler for " + message.clientId + " (" + message.bizMsgType + ")");
            return;
        }
        handler.handleMessage(message);
    }
}
