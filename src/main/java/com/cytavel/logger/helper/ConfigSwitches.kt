/*
 * Exposes feature flags from the config center: two from the "Platform" config store and the mmap
 * flag from the config tweaks. Each flag is false when its key is unset or the store is missing.
 */
package com.cytavel.logger.helper

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigStore

internal object ConfigSwitches {
    private const val mainFeatureSwitch = false
    private const val extraFeatureSwitch = false

    /**
     * Fetched once, when the object is first used; if it is null, both Platform flags always
     * return false.
     */
    private val platformConfig: ConfigStore? = ConfigCenterManager.getInstance().getConfig("Platform")

    fun isMmapEnabled(): Boolean = readMmapFlag()

    @Deprecated("")
    fun isMpassLogFetcherEnabled(): Boolean =
            platformConfig?.getBoolean("mpass_log_fetcher_enable", false) ?: false

    fun isNetworkLogUploadInTime(): Boolean =
            platformConfig?.getBoolean("route_network_log_upload_in_time", false) ?: false

    /**
     * Reads the config tweaks, not the "Platform" store, and is false unless the option is set.
     */
    fun readMmapFlag(): Boolean =
            ConfigCenterManager.getInstance().getConfigTweaks()
                    .getBooleanTweak("logfetcher_enable_mmap", false).value

}
