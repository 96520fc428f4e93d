// Stand-in for com.alibaba.ariver.commonability.core.ipc.RVRemoteUtils of the mini-program engine (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.core.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

/**
 * Runs a common-ability handler of the main process with a Bundle and hands its answer back. Mini
 * programs run in the app's own process here, so the message goes straight to the server side's
 * {@link RVServerMsgHandler}; the answer comes back through the message's replyTo on the main thread.
 */
public class RVRemoteUtils {
    public static final String KEY_REMOTE_HANDLER = "remote_handler";

    public static void call(App app, Bundle data, Class<? extends RemoteHandler> handler, final RemoteCallback callback) {
        Bundle bundle = data != null ? data : new Bundle();
        bundle.putString(KEY_REMOTE_HANDLER, handler.getName());
        Message message = Message.obtain();
        message.setData(bundle);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    callback.callback(msg.getData());
                }
            }
        });
        IpcMessage ipcMessage = new IpcMessage();
        ipcMessage.bizType = "common-ability";
        ipcMessage.bizMsg = message;
        RVServerMsgHandler.INSTANCE.handleMessage(ipcMessage);
    }

    /** Sends a handler's answer back to the caller of {@link #call}. */
    public static void reply(IpcMessage request, Bundle result) {
        if (request == null || request.bizMsg == null || request.bizMsg.replyTo == null) {
            return;
        }
        Message answer = Message.obtain();
        answer.setData(result != null ? result : new Bundle());
        try {
            request.bizMsg.replyTo.send(answer);
        } catch (RemoteException e) {
            RVLogger.e("RVRemoteUtils", e);
        }
    }
}
