/*
 * Receives TCP notify broadcasts, keeps only those carrying the message notify code, parses the
 * body extra into HLMessageData with JsonUtils, and hands the result to a GlobalMessageListener.
 */
package com.cytavel.messagekit.engine.receiver;

import android.content.Context;
import android.content.Intent;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.messagekit.engine.model.HLMessageData;

public class HLTCPGlobalMessageReceiver extends BaseReceiver {

    /**
     * Must be set before a matching broadcast arrives, because onReceive calls it without a null
     * check.
     */
    private GlobalMessageListener listener;

    public void setListener(GlobalMessageListener listener) {
        this.listener = listener;
    }

    public interface GlobalMessageListener {

        void onReceiveGlobalMessage(HLMessageData msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
        // Both the action and the notify code must match; any other broadcast is ignored.
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equals(intent.getAction())
                && TcpNotifyCodes.MESSAGE_NOTIFY_CODE.equals(notifyCode)) {
            HLMessageData msg = JsonUtils.fromJson(intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody"), HLMessageData.class);
            listener.onReceiveGlobalMessage(msg);
        }
    }

}
