/*
 * Forwards the realName extra of an ACTION_AUTONYM_CHANGE broadcast to the single callback set
 * through setCallback.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AutonymReceiver extends BroadcastReceiver {

    public static final String ACTION_AUTONYM_CHANGE = "com.cytavel.autonym.change";

    private AutonymCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the constant makes a null action fail the check. An empty or
        // missing realName is dropped, and nothing happens while no callback is set.
        if (ACTION_AUTONYM_CHANGE.equalsIgnoreCase(intent.getAction())) {
            String realName = intent.getStringExtra("realName");
            if (!TextUtils.isEmpty(realName)) {
                if (callback != null) {
                    callback.onRealNameChanged(realName);
                }
            }
        }
    }

    public void setCallback(AutonymCallback callback) {
        this.callback = callback;
    }

    public interface AutonymCallback {

        void onRealNameChanged(String realName);
    }
}
