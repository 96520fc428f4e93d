/*
 * Handles the userbundle notify broadcast. For the TYPE_AUTONYM type it reads an integer status
 * and either opens AutonymResultActivity or shows SuccessActivity with a prepared SuccessInfo. Any
 * other type or status has no effect.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class UserGlobalReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFY = "com.cytavel.userbundle.action_notify";

    private static final String TYPE_AUTONYM = "type.autonym";
    private static final String TYPE_STU_CERT_NOTIFY = "type.stu.cert.notify";

    public static final String ACTION_AUTONYM_RESULT = "com.cytavel.userbundle.autonym.result";

    public static final String ACTION_AUTONYM_COMPLETED = "com.cytavel.userbundle.autonym.completed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFY.equalsIgnoreCase(intent.getAction())) {
            String type = intent.getStringExtra("type");
            if (TYPE_AUTONYM.equalsIgnoreCase(type)) {
                // A missing status reads as -99, which matches neither branch of
                // handleAutonymStatus, so nothing is shown.
                int status = intent.getIntExtra("status", -99);
                handleAutonymStatus(context, status);
            }
        }
    }

    private void handleAutonymStatus(Context context, int status) {
        if (status == 3) {
            // The launch is skipped when the result screen is already on top, so repeated
            // broadcasts do not open it again.
            boolean isOnTop = DeviceUtils2.isTopActivityLegacy(context, AutonymResultActivity.class.getName());
            if (!isOnTop) {
                Intent intent = new Intent(context, AutonymResultActivity.class);
                intent.putExtra("autonymResult", status);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity, and SINGLE_TOP reuses an instance already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } else if (status == 0) {
            // Status 0 builds a title, message colour and message from resources and passes them
            // to SuccessActivity.start, without the top-activity check used for status 3.
            SuccessInfo successInfo = new SuccessInfo();
            successInfo.setTitle(context.getString(R.string.register_success_detail));
            successInfo.setMessageColor(context.getResources().getColor(R.color.color_ff5a1f));
            successInfo.setMessage(context.getResources().getString(R.string.autonym_less_than_16));
            SuccessActivity.start(context, successInfo);
        }
    }
}
