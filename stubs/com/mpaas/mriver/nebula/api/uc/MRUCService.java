// Stand-in for com.mpaas.mriver.nebula.api.uc.MRUCService of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * The UC web kernel service. The instance is the container's UC module (com.mpaas.mriver.uc.MRUCServiceImpl)
 * when it is in the build; without it there is no UC bundle and pages use Android's web view.
 */
public class MRUCService {
    private static final String IMPL = "com.mpaas.mriver.uc.MRUCServiceImpl";
    private static MRUCService sInstance;
    /** Whether the UC kernel said it finished starting. */
    public static volatile boolean ucReady;

    public static synchronized MRUCService getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (MRUCService) Class.forName(IMPL).newInstance();
            } catch (Exception e) {
                sInstance = new MRUCService();
            }
        }
        return sInstance;
    }

    public boolean hasUCBundle() {
        return false;
    }

    public String getWebViewCoreSoPath() {
        return null;
    }

    public boolean init(Context context, boolean isLocalPackage) {
        return init(context, isLocalPackage, null, 0);
    }

    public boolean init(Context context, boolean isLocalPackage, Bundle param, int launchScene) {
        return init(context, isLocalPackage, param, launchScene, null);
    }

    public boolean init(Context context, boolean isLocalPackage, Bundle param, int launchScene, MRUCInitCallback callback) {
        return false;
    }

    public APWebView createWebView(Context context, boolean nestedScroll, Page page) {
        return null;
    }
}
