/*
 * Receives Getui SDK callbacks as a GTIntentService subclass and acts only on command results.
 * Set-tag and bind-alias outcomes are cast to their concrete message types and handed to the
 * PushRegistrar singleton, which matches them to pending requests by sequence. The client id,
 * online state, pass-through and notification callbacks are empty, and the device token callback
 * just defers to the base class.
 */
package com.cytavel.push.gtpush;

import android.content.Context;

import com.cytavel.push.jpush.PushRegistrar;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public class GPushIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

        int action = cmdMessage.getAction();
        // 10009: set tag result, 10010: bind alias result
        if (action == 10009) {

            // The cast depends on the action code. The sn field of this message carries the
            // sequence string that PushRegistrar passed to setTag.
            PushRegistrar.getInstance().onSetTagCmd((SetTagCmdMessage) cmdMessage);

        } else if (action == 10010) {

            PushRegistrar.getInstance().onBindAliasCmd((BindAliasCmdMessage) cmdMessage);

        }
    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        super.onReceiveDeviceToken(context, deviceToken);
    }

}
