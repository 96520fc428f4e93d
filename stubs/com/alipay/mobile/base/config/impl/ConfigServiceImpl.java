// Stand-in for the mPaaS client framework's switch center (com.alipay.mobile.base.config), which no registry serves.
package com.alipay.mobile.base.config.impl;

import com.alipay.mobile.base.config.ConfigService;

import java.util.HashMap;
import java.util.Map;

/** The switch center without a config server: the values the host saved. */
public class ConfigServiceImpl implements ConfigService {
    private final Map<String, String> configs = new HashMap<>();

    @Override
    public synchronized String getConfig(String key) {
        return configs.get(key);
    }

    @Override
    public synchronized void saveConfigs(Map<String, String> values) {
        if (values != null) {
            configs.putAll(values);
        }
    }
}
