// Stand-in for com.alipay.mobile.base.config.ConfigService of the mPaaS client framework, which no registry serves.
package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.Map;

/** The client's switch center: the value of a config key, or null. */
public interface ConfigService extends ExternalService {
    String getConfig(String key);

    /** Sets the host's defaults for the given keys. */
    void saveConfigs(Map<String, String> configs);
}
