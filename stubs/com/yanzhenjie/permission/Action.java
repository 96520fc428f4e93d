// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here.
package com.yanzhenjie.permission;

/** Receives the permissions a request granted or denied. */
public interface Action<T> {
    void onAction(T data);
}
