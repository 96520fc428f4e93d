// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi;

import android.content.Context;

/** Readies the SDK before maps are made. */
public final class SDKInitializer {
    private static volatile boolean sInitialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
