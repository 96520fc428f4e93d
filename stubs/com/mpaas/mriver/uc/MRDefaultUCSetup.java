// Stand-in for com.mpaas.mriver.uc.MRDefaultUCSetup of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc;

import android.os.Bundle;

/**
 * The default UC setup. The kernel's core here is Android's web view, which the platform has
 * ready: the setup succeeds at once.
 */
public class MRDefaultUCSetup implements MRUCSetupProxy {
    @Override
    public void init(boolean isLocalPackage, Bundle param, SetupCallback callback) {
        callback.onSuccess("system web view core");
    }

    @Override
    public void onCoreInited() {
    }
}
