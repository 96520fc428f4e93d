// Stand-in for com.alibaba.ariver.app.api.permission.IPermissionRequestCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.permission;

/** Receives the answer to one runtime-permission request. */
public interface IPermissionRequestCallback {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
