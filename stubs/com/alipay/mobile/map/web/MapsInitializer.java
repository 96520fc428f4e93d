// Stand-in for com.alipay.mobile.map.web.MapsInitializer of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import android.content.Context;

/** Readies the SDK's factories before maps are made; answers 0 (success). */
public final class MapsInitializer {
    private static volatile boolean sInitialized;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) throws android.os.RemoteException {
        if (context == null) {
            throw new NullPointerException("context");
        }
        sInitialized = true;
        return 0;
    }

    /** The web map needs no tiles of its own to load. */
    public static void loadWorldGridMap(boolean load) {
    }

    public static void setDownloadCoordinateConvertLibrary(boolean download) {
    }

    public static String getVersion() {
        return "web";
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
