// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

/** Mini-program helpers of the H5 container: the virtual host and the IDE's preview QR codes. */
public final class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();
    private String tinyAppVHost;

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    public void setTinyAppVHost(String host) {
        tinyAppVHost = host;
    }

    public String getTinyAppVHost() {
        return tinyAppVHost;
    }

    /** Opens the app that an IDE preview code names (its appId query parameter). */
    public void launchIdeQRCode(Uri uri, Bundle params) {
        String appId = uri == null ? null : uri.getQueryParameter("appId");
        if (appId == null || appId.isEmpty()) {
            return;
        }
        Mriver.startApp(null, appId, params == null ? new Bundle() : params);
    }
}
