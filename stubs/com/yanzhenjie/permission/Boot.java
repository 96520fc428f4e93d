// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the request builder that AndPermission.with(context) returns; the notification request, the
// runtime request and its settings page.
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.notify.option.NotifyOption;

public class Boot {

    private final Context context;

    Boot(Context context) {
        this.context = context;
    }

    public NotifyOption notification() {
        return new NotifyOption(context);
    }

    public Boot runtime() {
        return this;
    }

    /** The runtime request for these permissions (see runtime.PermissionRequest). */
    public com.yanzhenjie.permission.runtime.PermissionRequest permission(String... permissions) {
        return new com.yanzhenjie.permission.runtime.PermissionRequest(context, permissions);
    }

    public AndPermission.SettingPage setting() {
        return new AndPermission.SettingPage(context);
    }
}
