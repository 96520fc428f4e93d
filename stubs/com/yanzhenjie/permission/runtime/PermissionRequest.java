// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the runtime-permission request. It shows no system prompt; start() reports the permissions as the
// platform holds them now: all granted -> onGranted(all), else onDenied(the missing ones).
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Context context;
    private final List<String> permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Context context, String... permissions) {
        this.context = context;
        this.permissions = Arrays.asList(permissions);
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** The stand-in shows no system prompt, so a rationale is never called for. */
    public PermissionRequest rationale(com.yanzhenjie.permission.Rationale<List<String>> rationale) {
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(permissions);
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }
}
