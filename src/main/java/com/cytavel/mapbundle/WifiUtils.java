package com.cytavel.mapbundle;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi state for the location module (Wi-Fi scans help the location client).
 */
public final class WifiUtils {

    private WifiUtils() {
    }

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
