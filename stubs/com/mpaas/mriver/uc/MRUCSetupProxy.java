// Stand-in for com.mpaas.mriver.uc.MRUCSetupProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Sets up the UC kernel and says when it is ready or failed. */
public interface MRUCSetupProxy extends Proxiable {
    interface SetupCallback {
        void onSuccess(String message);

        void onFailed(Throwable e, String message);
    }

    void init(boolean isLocalPackage, Bundle param, SetupCallback callback);

    /** Called once the kernel's core is up. */
    void onCoreInited();
}
