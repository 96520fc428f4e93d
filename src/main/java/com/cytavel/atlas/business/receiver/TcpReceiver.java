/*
 * Reacts to socket notification broadcasts by branching on the notify code extra and passing the
 * notify body on. Code 0000 shows a toast and runs a logout, then opens the login screen on a
 * fresh task only if the app is in the foreground. Code 1005 passes the body on when its parsed
 * code is 5001. Code 9001 sends a local broadcast when the body's code is also 9001. Any other
 * action or code does nothing.
 */
package com.cytavel.atlas.business.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;

public class TcpReceiver extends BaseReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String actionName = intent.getAction();
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equals(actionName)) {
            String notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
            final String notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody");

            if ("0000".equalsIgnoreCase(notifyCode)) {
                MidToast toast = MidToast.makeText(context, context.getString(R.string.other_device_login), 0);
                // The null check lets a missing toast be skipped without stopping the logout that
                // follows.
                if (toast != null) {
                    toast.show();
                }
                new LogoutCommand(context, new LogoutContract.LogoutCallback(){

                    @Override
                    public void onFailed(int resultCode, String msg) {
                    }

                    @Override
                    public void onLogoutFinish() {
                        if (!DeviceUtils2.isAppInBackgroundLegacy(context)) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
                            // NEW_TASK is needed to start an activity from a receiver's context,
                            // and CLEAR_TASK wipes the existing task so the login screen is left
                            // alone in it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("isFromTokenInValid", true);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public boolean isDestroy() {
                        return false;
                    }
                }).execute();

                return;
            }

            if ("1005".equalsIgnoreCase(notifyCode)) {
                if (5001 == JsonUtils2.fromJson(notifyBody,PushMessage.class).getCode()) {
                    handleAlertMessage(context,notifyBody);
                }
                return;
            }

            if ("9001".equalsIgnoreCase(notifyCode)) {
                sendCouponBroadcast(context, notifyBody);
                return;
            }

        }
    }

    private void sendCouponBroadcast(Context context, String notifyBody) {
        // Both checks must pass: the notify code string in onReceive and the code parsed from the
        // body. Only then is the local broadcast sent, and it carries no extras.
        if (9001 == JsonUtils2.fromJson(notifyBody, PushMessage.class).getCode()) {
            Intent intent = new Intent("com.talrelia.coupon.qrcode");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    // Intentionally does nothing.
    private void handleAlertMessage(Context context, String notifyBody) {
    }



}
