package com.cytavel.messagekit.engine.receiver;

import android.content.Context;
import android.content.Intent;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.messagekit.engine.model.HLMessageData;

/**
 * Applies the same TCP notify filter as the global receiver: matching broadcasts are parsed into
 * HLMessageData with JsonUtils and delivered through MessageListener.onReceive.
 */
public class HLTCPMessageReceiver extends BaseReceiver {

    /**
     * Must be set before a matching broadcast arrives, because onReceive calls it without a null
     * check.
     */
    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public interface MessageListener {

        void onReceive(HLMessageData msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
        // Broadcasts with any other action or notify code are ignored.
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equals(intent.getAction())
                && TcpNotifyCodes.MESSAGE_NOTIFY_CODE.equals(notifyCode)) {
            HLMessageData msg = JsonUtils.fromJson(intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody"), HLMessageData.class);
            listener.onReceive(msg);
        }
    }
}
