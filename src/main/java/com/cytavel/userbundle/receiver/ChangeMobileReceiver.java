/*
 * Passes the newMobile extra of an ACTION_MOBILE_CHANGE broadcast to the registered
 * ChangeMobileCallback and ignores every other intent.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ChangeMobileReceiver extends BroadcastReceiver {

    public static final String ACTION_MOBILE_CHANGE = "com.talrelia.mobile.change";
    private ChangeMobileCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action fails this constant-first comparison. A null or empty newMobile, or a
        // missing callback, means the broadcast is dropped without effect.
        if (ACTION_MOBILE_CHANGE.equalsIgnoreCase(intent.getAction())) {
            String newMobile = intent.getStringExtra("newMobile");
            if (!TextUtils.isEmpty(newMobile)) {
                if (callback != null) {
                    callback.onMobileChanged(newMobile);
                }
            }
        }
    }

    public void setCallback(ChangeMobileCallback callback) {
        this.callback = callback;
    }

    public interface ChangeMobileCallback {

        void onMobileChanged(String newMobile);
    }
}
