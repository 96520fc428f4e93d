// Stand-in for com.mpaas.mriver.uc.MRUCInitChooserProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;

/** Picks who starts the UC kernel (mode 0: the container, 1: the H5 container, 2: other) and starts it. */
public interface MRUCInitChooserProxy extends Proxiable {
    String getWebViewCoreSoPath();

    int getUCInitMode();

    boolean triggerInit(Context context, boolean isLocalPackage, Bundle param, int launchScene, MRUCInitCallback callback);
}
