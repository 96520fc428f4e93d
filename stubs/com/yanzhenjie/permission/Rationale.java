// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here.
package com.yanzhenjie.permission;

import android.content.Context;

/** Shown before the system asks again for permissions the user refused once. */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
