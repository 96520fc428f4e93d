/*
 * Receives IPC messages sent under the "common-ability" business key and dispatches each one to a
 * handler class named in the message data. init must run before messages can arrive; handleMessage
 * loads the class named by "remote_handler", requires it to implement RemoteHandler, creates a new
 * instance through its no-argument constructor for every message and passes the message on,
 * logging any failure instead of throwing.
 */
package com.alibaba.ariver.commonability.core.ipc;

import com.alibaba.ariver.app.ipc.ServerMsgReceiver;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;

public class RVServerMsgHandler implements IpcMessageHandler {

    public static final RVServerMsgHandler INSTANCE = new RVServerMsgHandler();
    protected boolean mInitialized;

    private RVServerMsgHandler() { }

    public void init() {
        // The flag makes repeated init calls register the handler only once.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        ServerMsgReceiver.getInstance().registerBizHandler("common-ability", INSTANCE);
    }

    @Override
    public void handleMessage(IpcMessage msg) {
        RVLogger.d("RVRemoteUtils", "RVServerMsgHandler handleMessage");
        try {
            String remoteHandler = msg.bizMsg.getData().getString("remote_handler");
            // Passing false loads the class without running its static initializers until it is
            // instantiated.
            Class<?> handlerClass = Class.forName(remoteHandler, false, RVServerMsgHandler.class.getClassLoader());
            if (!RemoteHandler.class.isAssignableFrom(handlerClass)) {
                RVLogger.e("RVRemoteUtils", "not a RemoteHandler: " + remoteHandler);
                return;
            }
            Object handler = handlerClass.newInstance();
            if (handler instanceof RemoteHandler) {
                ((RemoteHandler) handler).handleMessage(msg);
            }
        } catch (Throwable t) {
            RVLogger.e("RVRemoteUtils", t);
        }
    }
}
