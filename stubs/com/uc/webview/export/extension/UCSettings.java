// Stand-in for com.uc.webview.export.extension.UCSettings of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

/** The UC kernel's global switches, kept for when a kernel reads them. */
public final class UCSettings {
    private static final Map<String, Boolean> boolValues = new HashMap<>();

    private static final Map<String, String> businessInfo = new HashMap<>();

    private UCSettings() {
    }

    public static synchronized void setGlobalBoolValue(String key, boolean value) {
        boolValues.put(key, value);
    }

    public static synchronized boolean getGlobalBoolValue(String key) {
        Boolean value = boolValues.get(key);
        return value != null && value;
    }

    /** Business settings the kernel reads by key (type and scope as the kernel numbers them). */
    public static synchronized void updateBussinessInfo(int type, int scope, String key, String value) {
        businessInfo.put(key, value);
    }

    public static synchronized String getBussinessInfo(String key) {
        return businessInfo.get(key);
    }
}
