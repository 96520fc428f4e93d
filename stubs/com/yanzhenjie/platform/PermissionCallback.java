// Stand-in for com.yanzhenjie.platform.PermissionCallback of the app's permission platform over AndPermission, which no registry serves.
package com.yanzhenjie.platform;

import java.util.List;

/** Told the outcome of a permission request (always: the user said not to ask again). */
public interface PermissionCallback {
    void onGranted(List<String> grantedPermission);

    void onDenied(boolean always, List<String> deniedPermission, List<String> partiGranted);
}
