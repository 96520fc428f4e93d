// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the request to allow notifications. It opens no settings page; start() reports at once whether
// the platform lets the app post notifications (granted) or not (denied).
package com.yanzhenjie.permission.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.yanzhenjie.permission.Action;

public class PermissionRequest {

    private final Context context;
    private Action<Void> granted;
    private Action<Void> denied;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest onGranted(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<Void> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (granted != null) {
                granted.onAction(null);
            }
        } else if (denied != null) {
            denied.onAction(null);
        }
    }
}
