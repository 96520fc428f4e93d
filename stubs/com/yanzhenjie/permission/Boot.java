// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the request builder that AndPermission.with(context) returns; the notification request and the
// runtime request's settings page.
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

    public com.yanzhenjie.permission.runtime.PermissionRequest permission(String... permissions) {
        return new com.yanzhenjie.permission.runtime.PermissionRequest(context, permissions);
    }

    public com.yanzhenjie.permission.runtime.PermissionRequest permission(String[]... groups) {
        java.util.List<String> all = new java.util.ArrayList<>();
        for (String[] group : groups) {
            all.addAll(java.util.Arrays.asList(group));
        }
        return new com.yanzhenjie.permission.runtime.PermissionRequest(context, all.toArray(new String[0]));
    }

    public InstallRequest install() {
        return new InstallRequest(context);
    }

    public AndPermission.SettingPage setting() {
        return new AndPermission.SettingPage(context);
    }
}
