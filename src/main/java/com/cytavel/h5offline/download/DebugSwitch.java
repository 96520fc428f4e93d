package com.cytavel.h5offline.download;

import android.util.Log;

/**
 * Debug logging of the offline package module, off unless switched on.
 */
public class DebugSwitch {

    public static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String... parts) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }
}
