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
}
