// Stand-in for com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.uitls;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

public class RVMapUtils {
    /** The id of the app on top, or null when no app runs. */
    public static String getTopAppId() {
        AppManager appManager = RVProxy.get(AppManager.class, true);
        App app = appManager != null ? appManager.findTopApp() : null;
        return app != null ? app.getAppId() : null;
    }
}
