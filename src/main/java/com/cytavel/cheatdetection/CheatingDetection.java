package com.cytavel.cheatdetection;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Detection of a tampered runtime. detectEmulator() collects the signs of an emulator found in the
 * build properties; callers decide from their count.
 */
public class CheatingDetection {

    private static final CheatingDetection INSTANCE = new CheatingDetection();

    public static CheatingDetection getInstance() {
        return INSTANCE;
    }

    public EmulatorResult detectEmulator() {
        List<String> suspects = new ArrayList<>();
        if (startsWith(Build.FINGERPRINT, "generic") || startsWith(Build.FINGERPRINT, "unknown")) {
            suspects.add("fingerprint");
        }
        if (contains(Build.MODEL, "google_sdk") || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for")) {
            suspects.add("model");
        }
        if (contains(Build.MANUFACTURER, "Genymotion")) {
            suspects.add("manufacturer");
        }
        if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            suspects.add("hardware");
        }
        if (startsWith(Build.PRODUCT, "sdk") || contains(Build.PRODUCT, "emulator") || contains(Build.PRODUCT, "simulator")) {
            suspects.add("product");
        }
        if (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic")) {
            suspects.add("brand");
        }
        return new EmulatorResult(suspects);
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }

    /** The emulator signs found. */
    public static class EmulatorResult {
        private final List<String> suspects;

        EmulatorResult(List<String> suspects) {
            this.suspects = suspects;
        }

        public int getSuspectCount() {
            return suspects.size();
        }
    }
}
