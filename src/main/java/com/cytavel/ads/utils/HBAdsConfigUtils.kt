/*
 * Loads the splash configuration once from the config center's "Platform" module and returns it
 * with any non-positive count, waiting or timeout field replaced by a fixed default.
 */
package com.cytavel.ads.utils

import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject

object HBAdsConfigUtils {

    val splashTotalConfig: HBSplashTotalConfig
        get() {
            // The lazy instance is shared, so these default writes change that cached object, and
            // later reads find the fields already filled in.
            val config = config
            if (config.real_time_waiting_count <= 0) {
                config.real_time_waiting_count = 4
            }
            if (config.real_time_waiting_time <= 0) {
                config.real_time_waiting_time = 150
            }
            if (config.third_tolerate_time <= 0) {
                config.third_tolerate_time = 1000
            }
            if (config.hot_splash_timeout <= 0) {
                config.hot_splash_timeout = 600
            }
            if (config.hot_splash_third_timeout <= 0) {
                config.hot_splash_third_timeout = 1000
            }
            return config
        }

    private val config: HBSplashTotalConfig by lazy {
        // Any throw or null result yields a default-constructed config, so callers always receive
        // an object.
        try {
            ConfigCenterManager.getInstance().getModuleConfig("Platform").getObject(
                    "ads_splash_whole_config",
                    HBSplashTotalConfig::class.java) ?: HBSplashTotalConfig()
        } catch (e: Throwable) {
            HBSplashTotalConfig()
        }
    }
}
