/*
 * Passes a boolean sign result, sent as a local broadcast with action ACTION_SIGN_RESULT and a
 * "signResult" extra, on to a listener. listenSignResult wraps the caller's listener in one that
 * first unregisters the receiver from LocalBroadcastManager and then forwards the result. As a
 * result, each call to it handles only one broadcast.
 */
package com.cytavel.userbundle.business.zmsign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SignReceiver extends BroadcastReceiver {

    public static final String ACTION_SIGN_RESULT = "com.cytavel.sign.result";

    public SignResultListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched ignoring case. A null or different action returns false here and
        // is ignored.
        if (ACTION_SIGN_RESULT.equalsIgnoreCase(intent.getAction())) {
            // A broadcast without the extra counts as a failed sign.
            boolean isSuccess = intent.getBooleanExtra("signResult", false);
            // Reading the field once means the null check and the call use the same listener, even
            // if setListener runs in between.
            SignResultListener listener = this.listener;
            if (listener != null) {
                listener.onResult(isSuccess);
            }
        }
    }

    public void setListener(SignResultListener listener) {
        this.listener = listener;
    }

    /**
     * Registers a one-shot receiver that unregisters itself after the first sign result.
     */
    public static void listenSignResult(final Context context, final SignResultListener listener) {
        final SignReceiver receiver = new SignReceiver();
        receiver.setListener(new SignResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (context == null) {
                    return;
                }
                // Unregistering comes before forwarding, so a later broadcast never reaches the
                // caller. The receiver is still removed when the caller passed a null listener.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                if (listener == null) {
                    return;
                }
                listener.onResult(isSuccess);
            }
        });
        // The wrapping listener is set before registration, so the first matching broadcast
        // already finds it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(
            ACTION_SIGN_RESULT));
    }

    public interface SignResultListener {
        void onResult(boolean isSuccess);
    }

}
