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

    /** Sends a message to the remote debugger or the on-device console (neither is open in this build). */
    public static void sendMessageToRemoteDebugOrVConsole(Page page, String type, String message) {
    }

    /** Whether the on-device debug panel is shown for the page's app. */
    public static boolean isDebugPanelExists(Page page) {
        return page != null && page.getApp() != null && page.getApp().getBooleanValue("debugPanelExists");
    }

    /** Whether the page's app was started as a debug build ("nbsource" debug). */
    public static boolean isDebugVersion(Page page) {
        return page != null && "debug".equalsIgnoreCase(com.alibaba.ariver.kernel.common.utils.BundleUtils.getString(page.getStartParams(), "nbsource"));
    }

    /** Whether the page's app was started for inspection ("nbsource" inspect). */
    public static boolean isInspectVersion(Page page) {
        return page != null && "inspect".equalsIgnoreCase(com.alibaba.ariver.kernel.common.utils.BundleUtils.getString(page.getStartParams(), "nbsource"));
    }
}
