// Stand-in for the GeTui "GS" install-attribution SDK (com.getui.gs, not served by any registry):
// keeps the install channel the app sets; no SDK service behind it.
package com.getui.gs.ias.core;

public final class GsConfig {
    private static String installChannel;

    private GsConfig() {
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}
