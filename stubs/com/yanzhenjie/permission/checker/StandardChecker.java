// Stand-in for AndPermission's (com.yanzhenjie:permission) StandardChecker, which no registry
// serves here: whether the app holds the permissions, by the platform's own check.
package com.yanzhenjie.permission.checker;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

public final class StandardChecker {

    public boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }
}
