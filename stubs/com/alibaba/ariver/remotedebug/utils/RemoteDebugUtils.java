// Stand-in for com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;

/** Remote debugging of a page: no remote-debug channel is opened by this build. */
public final class RemoteDebugUtils {
    private RemoteDebugUtils() {
    }

    public static boolean isRemoteDebugConnected(Page page) {
        return page != null && page.getApp() != null && page.getApp().getBooleanValue("remoteDebugConnected");
    }

    public static void exitRemoteDebug(Page page) {
        if (page != null && page.getApp() != null) {
            page.getApp().putBooleanValue("remoteDebugConnected", false);
        }
    }
}
