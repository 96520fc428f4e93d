// Stand-in for com.mpaas.mriver.integration.config.MRInherentConfig of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.config;

import java.util.HashMap;
import java.util.Map;

/** Config values the host sets in code; they answer before the config service's own. */
public final class MRInherentConfig {
    private static final Map<String, String> CONFIG = new HashMap<>();

    private MRInherentConfig() {
    }

    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static synchronized String getConfig(String key) {
        return CONFIG.get(key);
    }
}
