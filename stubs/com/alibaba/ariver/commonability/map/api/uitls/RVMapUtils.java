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

    /** Runs the call on the main thread, waiting for its answer (null when it failed). */
    public static <T> T callOnMain(java.util.concurrent.Callable<T> callable) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            try {
                return callable.call();
            } catch (Exception e) {
                com.alibaba.ariver.kernel.common.utils.RVLogger.e("RVMapUtils", e);
                return null;
            }
        }
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(callable);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (Exception e) {
            com.alibaba.ariver.kernel.common.utils.RVLogger.e("RVMapUtils", e);
            return null;
        }
    }
}
