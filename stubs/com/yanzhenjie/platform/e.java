// Stand-in for the platform permission helper of the AndPermission SDK (com.yanzhenjie.platform),
// which no registry serves; the files name its classes d and e.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/** The outcome of a platform permission request. */
public abstract class e {

    public void onGranted(List<String> granted) {
    }

    /** denied: not granted; alwaysDenied: of those, the ones the system no longer asks for. */
    public void onDenied(List<String> denied, List<String> alwaysDenied) {
        onDenied(!alwaysDenied.isEmpty(), denied, alwaysDenied);
    }

    /**
     * The form some callers take: whether only the settings page can grant them now, the denied
     * ones, and those always denied.
     */
    public void onDenied(boolean shouldRequest, List<String> allPermissions, List<String> deniedPermissions) {
    }

    /** Called before the request with the permissions to ask for; goes on by default. */
    public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor executor) {
        if (executor != null) {
            executor.execute();
        }
    }
}
