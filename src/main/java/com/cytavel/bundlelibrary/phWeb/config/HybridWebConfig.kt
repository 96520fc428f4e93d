/*
 * Reads webview switches and strings from the config center. Boolean switches come from the
 * center's tweaks through isEnabled. String configs come from two module stores: "hitch" holds the
 * pre-request config, and "h5offline" holds the page list and the per-page configs. Each lookup
 * wraps the config center call in a try, so a failing center yields null or false instead of
 * throwing. Every getter re-reads the center on each call, and nothing is cached here.
 */
package com.cytavel.bundlelibrary.phWeb.config

import com.cytavel.bundlelibrary.phWeb.debug.ConfigModel
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.ConfigTweaks
import com.cytavel.publicbundle.logger.Logger2

/**
 * webview相关的线上配置
 */
object HybridWebConfig {
    const val HITCH_CONFIG_KEY = "hitch"

    const val H5_OFFLINE_CONFIG_KEY = "h5offline"

    const val PRE_REQUEST_SWITCH_KEY = "offline_hybrid_pre_request"

    const val PRE_REQUEST_CONFIG_KEY = "offline_hybrid_pre_request_config_5_66_0"

    const val UPLOAD_IMAGE_TEST_KEY = "hybrid_upload_image_test"

    const val PAGES_CONFIG_KEY = "hybrid_pages_config_key_HelloChuxingApp"

    /**
     * Module store for HITCH_CONFIG_KEY, or null if the config center throws.
     */
    private fun getHitchConfig(): ConfigStore? {
        return try {
            ConfigCenterManager.getInstance().getModuleConfig(HITCH_CONFIG_KEY)
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * Module store for H5_OFFLINE_CONFIG_KEY, shared by getHybridPageList and getHybridPageConfig.
     */
    private fun getH5OfflineConfig(): ConfigStore? {
        return try {
            ConfigCenterManager.getInstance().getModuleConfig(H5_OFFLINE_CONFIG_KEY)
        } catch (e: java.lang.Exception) {
            null
        }
    }

    private fun getConfigCenterClient(): ConfigTweaks? {
        return try {
            ConfigCenterManager.getInstance().getConfigTweaks()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * On any exception this returns false, even when defaultValue is true.
     */
    fun isEnabled(key: String, defaultValue: Boolean = false): Boolean {
        try {
            return ConfigCenterManager.getInstance().getConfigTweaks().getBooleanTweak(key, defaultValue).value
        } catch (e: java.lang.Exception) {
            return false
        }
    }

    fun isPreRequestEnabled(): Boolean {
        return isEnabled(PRE_REQUEST_SWITCH_KEY, false)
    }

    fun getPreRequestConfig(): String? {
        val configStore = getHitchConfig()
        // Null when the hitch store could not be loaded, and the same holds for the h5offline
        // getters below.
        val preRequestConfig: String? = configStore?.getString(PRE_REQUEST_CONFIG_KEY, "")
        Logger2.log("WebConfigCenter", " --- $preRequestConfig")
        return preRequestConfig
    }

    fun isImageUploadTestEnabled(): Boolean {
        return isEnabled(UPLOAD_IMAGE_TEST_KEY, false)
    }

    fun getHybridPageList(): String? {
        val configStore = getH5OfflineConfig()
        val hybridPageConfig =  configStore?.getString(PAGES_CONFIG_KEY, "")
        Logger2.log("WebConfigCenter", " hybridPageList --- $hybridPageConfig")
        return hybridPageConfig
    }

    fun getHybridPageConfig(url2MD5:String): String? {
        val configStore = getH5OfflineConfig()
        // url2MD5 is used as it stands as the key inside the h5offline store.
        val hybridPageConfig =  configStore?.getString(url2MD5, "")
        Logger2.log("WebConfigCenter", " hybridPageConfig --- $hybridPageConfig")
        return hybridPageConfig
    }

    /**
     * Builds a snapshot for debug display, pairing each switch key with its current value as
     * "true" or "false" and a label.
     */
    fun getDebugItems(): List<ConfigModel> {
        val list = mutableListOf<ConfigModel>()
        list.add(ConfigModel(PRE_REQUEST_SWITCH_KEY, isPreRequestEnabled().toString(), "预请求开关"))
        list.add(ConfigModel(UPLOAD_IMAGE_TEST_KEY, isImageUploadTestEnabled().toString(), "图片是否上传灰度开关"))
        return list
    }

}
