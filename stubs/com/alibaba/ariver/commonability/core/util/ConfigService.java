// Stand-in for com.alibaba.ariver.commonability.core.util.ConfigService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/** Switches of the common abilities, read from the engine's config service. */
public final class ConfigService {
    private ConfigService() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        return config == null ? defaultValue : config.getConfigBoolean(key, defaultValue);
    }
}
