/*
 * Hands the stuCertStatus and failReason extras of an ACTION_STUDENT_CERT broadcast to the
 * registered StudentCertCallback.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StudentCertReceiver extends BroadcastReceiver {

    public static final String ACTION_STUDENT_CERT = "com.talrelia.student.cert";
    private StudentCertCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_STUDENT_CERT.equalsIgnoreCase(intent.getAction())) {
            // -2 marks a missing extra, so an absent status, or one sent as -2, is ignored.
            // failReason may be null and is passed on unchanged.
            int stuCertStatus = intent.getIntExtra("stuCertStatus", -2);
            String failReason = intent.getStringExtra("failReason");
            if (stuCertStatus != -2) {
                if (callback != null) {
                    callback.onCertStatusChanged(stuCertStatus, failReason);
                }
            }
        }
    }

    public void setCallback(StudentCertCallback callback) {
        this.callback = callback;
    }

    public interface StudentCertCallback {

        void onCertStatusChanged(int stuCertStatus, String failReason);
    }
}
