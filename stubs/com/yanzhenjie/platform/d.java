// Stand-in for the platform permission helper of the AndPermission SDK (com.yanzhenjie.platform),
// which no registry serves; the files name its classes d and e.
package com.yanzhenjie.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform permission requests. This stand-in shows no system prompt: it reports the permissions
 * as the system holds them now (granted, or denied and whether denied for good).
 */
public class d {

    private static final d INSTANCE = new d();

    public static d b() {
        return INSTANCE;
    }

    /** The same helper; whether its settings prompt may be cancelled does not apply without a prompt. */
    public static d b(boolean settingCancelable) {
        return INSTANCE;
    }

    /** A request explained by a title and message. */
    public void a(Context context, String title, String message, e listener, String... permissions) {
        b(context, listener, permissions);
    }

    public void b(final Context context, final e listener, final String... permissions) {
        final List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            asked.add(permission);
        }
        listener.beforeRationaleExec(context, asked, new RequestExecutor() {
            @Override
            public void execute() {
                report(context, listener, permissions);
            }

            @Override
            public void cancel() {
                listener.onDenied(asked, new ArrayList<String>());
            }
        });
    }

    private void report(Context context, e listener, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                    alwaysDenied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted(granted);
        } else {
            listener.onDenied(denied, alwaysDenied);
        }
    }

    /** Releases the helper when its host goes away; this stand-in holds no pending request. */
    public void d() {
    }
}
