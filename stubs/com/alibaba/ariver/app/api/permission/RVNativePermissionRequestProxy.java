// Stand-in for com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.permission;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Hands runtime-permission answers to whoever asked for them. */
@DefaultImpl("com.alibaba.ariver.app.api.PermissionUtil$ResultDispatcher")
public interface RVNativePermissionRequestProxy extends Proxiable {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
