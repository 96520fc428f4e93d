// Stand-in for AndPermission (com.yanzhenjie:permission), which no registry serves here:
// only the permission check that the files call, answered by the platform's own check.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndPermission {

    private AndPermission() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether any of the denied permissions was denied for good (the system no longer asks);
     * only an Activity can tell.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        if (!(context instanceof android.app.Activity)) {
            return false;
        }
        android.app.Activity activity = (android.app.Activity) context;
        for (String permission : deniedPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, java.util.List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(context, deniedPermissions.toArray(new String[0]));
    }

    /** Starts a request: only the notification-settings one is stood in for. */
    public static Boot with(Context context) {
        return new Boot(context);
    }
}
