/*
 * Calls the registered QRCodeCallback, with no data, for every broadcast delivered to it.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QRCodeReceiver extends BroadcastReceiver {

    public static final String ACTION_QRCODE_COUPON = "com.talrelia.coupon.qrcode";
    private QRCodeCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // No action check is made, so the filter used at registration decides which intents
        // arrive. Without a callback the broadcast is ignored.
        if (callback != null) {
            callback.onQRCodeReceived();
        }
    }

    public void setCallback(QRCodeCallback callback) {
        this.callback = callback;
    }

    public interface QRCodeCallback {

        void onQRCodeReceived();
    }
}
