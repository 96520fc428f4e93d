// Stand-in for com.mpaas.mriver.uc.MRDefaultUCInitChooser of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;

/** The container starts the UC kernel itself, through its setup. */
public class MRDefaultUCInitChooser implements MRUCInitChooserProxy {
    @Override
    public String getWebViewCoreSoPath() {
        return null;
    }

    @Override
    public int getUCInitMode() {
        return 0;
    }

    @Override
    public boolean triggerInit(Context context, boolean isLocalPackage, Bundle param, int launchScene, MRUCInitCallback callback) {
        return MRUCServiceSetup.init(isLocalPackage, param, launchScene, callback);
    }
}
