// Stand-in for the GeTui "GS" install-attribution SDK (com.getui.gs, not served by any registry):
// init only records that it ran; without the SDK's server no GeTui client id (gtcid) is issued,
// so getGtcid answers null.
package com.getui.gs.sdk;

import android.content.Context;

public final class GsManager {
    private static final GsManager INSTANCE = new GsManager();
    private boolean initialized;

    private GsManager() {
    }

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = context != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getGtcid(Context context) {
        return null;
    }
}
