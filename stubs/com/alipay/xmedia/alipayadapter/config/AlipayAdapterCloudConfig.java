// Stand-in for com.alipay.xmedia.alipayadapter.config.AlipayAdapterCloudConfig of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.alipayadapter.config;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The adapter's switches from the client's config service ("xmedia_clean_storage_dir": "1" turns the storage clean on). */
public final class AlipayAdapterCloudConfig {
    private static final AlipayAdapterCloudConfig INSTANCE = new AlipayAdapterCloudConfig();

    private AlipayAdapterCloudConfig() {
    }

    public static AlipayAdapterCloudConfig getConf() {
        return INSTANCE;
    }

    public boolean needCleanStorageDir() {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        return config != null && "1".equals(config.getConfig("xmedia_clean_storage_dir"));
    }
}
