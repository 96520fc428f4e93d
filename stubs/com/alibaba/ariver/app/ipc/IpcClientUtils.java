// Stand-in for com.alibaba.ariver.app.ipc.IpcClientUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.ipc;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** The app side's sender to the engine; the engine runs in this process and keeps no per-app state to update. */
public final class IpcClientUtils {
    private IpcClientUtils() {
    }

    public static void sendMsgToServerByApp(App app, int msgType, Bundle msg) {
        RVLogger.d("IpcClientUtils", "to engine: " + msgType + " from " + (app == null ? null : app.getAppId()));
    }
}
