// Stand-in for com.mpaas.mriver.engine.cube.CKAppFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.cubecore.api.CKApp;

/**
 * Makes the Cube app of an engine: a single-page (SPA) app when the start names a document URL;
 * a scripted app needs the Cube kit, which is not in this build (null).
 */
public final class CKAppFactory {
    private static int sInstance;

    private CKAppFactory() {
    }

    public static synchronized CKApp create(Node node, String appScript, Bundle extendInfo, Bundle startParams) {
        if (extendInfo != null && !TextUtils.isEmpty(extendInfo.getString(CubeEngineProxy.DOCUMENT_URL))) {
            return new SPACKApp(node, extendInfo, "cube_spa_" + (++sInstance));
        }
        RVLogger.w("CKAppFactory", "no Cube kit for scripted apps");
        return null;
    }
}
