// Stand-in for com.google.android.gms.maps.MapsInitializer of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import android.content.Context;

/** Readies the SDK's factories before maps are made; answers 0 (success). */
public final class MapsInitializer {
    private static volatile boolean sInitialized;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        sInitialized = true;
        return 0;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
