// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the notification options; only the request for the permission to post notifications.
package com.yanzhenjie.permission.notify.option;

import android.content.Context;

import com.yanzhenjie.permission.notify.PermissionRequest;

public class NotifyOption {

    private final Context context;

    public NotifyOption(Context context) {
        this.context = context;
    }

    public PermissionRequest permission() {
        return new PermissionRequest(context);
    }
}
