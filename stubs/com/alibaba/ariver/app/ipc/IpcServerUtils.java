// Stand-in for com.alibaba.ariver.app.ipc.IpcServerUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.ipc;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

/** The engine side's sender: a message to the app of a start token, over its channel. */
public final class IpcServerUtils {
    private IpcServerUtils() {
    }

    public static boolean sendMsgToClient(String appId, long startToken, int msgType, Bundle msg) {
        IIpcChannel channel = IpcChannelManager.getInstance().getClientChannel(startToken);
        if (channel == null) {
            return false;
        }
        IpcMessage message = new IpcMessage();
        message.bizType = appId;
        message.bizMsgType = msgType;
        message.bizMsg = msg;
        message.clientId = startToken;
        channel.sendMessage(message);
        return true;
    }
}
