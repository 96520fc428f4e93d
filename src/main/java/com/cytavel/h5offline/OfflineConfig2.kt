/*
 * Reads three boolean switches and one string from ConfigCenterManager each time a getter is
 * called; nothing is cached here. The three boolean flags come from the config tweaks and default
 * to false. The webp config string comes from the "hitch" module config, and a null result becomes
 * an empty string.
 */
package com.cytavel.h5offline

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 最外部的配置
 */
internal object OfflineConfig2 {
    private val webpStatusKey: String = "webp_status_5_64_0"
    private val hybridOpenTestKey: String = "offline_hybrid_open_test"
    private val webpConfigKey: String = "webp_config_5_64_0"
    private val staticResCacheKey: String = "offline_static_res_cache_enable_5800"
    fun isWebpEnabled(): Boolean {

        return ConfigCenterManager.getInstance().getConfigTweaks()
                .getBooleanTweak(webpStatusKey, false).value
    }

    fun isHybridOpenTest(): Boolean {

        return ConfigCenterManager.getInstance().getConfigTweaks()
                .getBooleanTweak(hybridOpenTestKey, false).value
    }

    fun getWebpConfig(): String {

        return ConfigCenterManager.getInstance()
                .getModuleConfig("hitch")
                .getString(webpConfigKey, "") ?: ""
    }
    fun isStaticResCacheEnabled(): Boolean {
        return ConfigCenterManager.getInstance().getConfigTweaks()
            .getBooleanTweak(staticResCacheKey, false).value

    }
}
