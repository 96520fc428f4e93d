/*
 * Reads wallet-related switches from the config center, and each one defaults to false.
 */
package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.abtest.Tweak

object WalletConfig {

    /**
     * The Platform module config is fetched once, when the object first initializes, and is reused
     * by isWalletTabPointEnabled.
     */
    private val platformConfig = ConfigCenterManager.getInstance().getModuleConfig("Platform")
    private const val SCREENSHOT_KEY = "screenshot_enable"
    private const val WALLET_TAB_KEY = "wallet_tabPoint_switch"

    fun getScreenshotTweak(): Tweak<Boolean> {
        return ConfigCenterManager.getInstance().getConfigTweaks().getBooleanTweak(SCREENSHOT_KEY, false)
    }

    /**
     * 钱包Tab是否展示tabPoint
     */
    fun isWalletTabPointEnabled(): Boolean {
        return platformConfig.getBoolean(WALLET_TAB_KEY, false) ?: false
    }
}
