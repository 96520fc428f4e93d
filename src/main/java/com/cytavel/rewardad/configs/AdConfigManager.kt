/*
 * Gives process-wide read access to the current RewardAdConfig, so lookups made before setup fall
 * back to defaults instead of failing. runOnMainThread runs a block inline when already on the
 * main thread and otherwise posts it through mainHandler.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.rewardad.configs.module.SDKType

/**
 *  AD sdk 基本配置信息
 */
object AdConfigManager {

    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * 配置 get备份
     */
    var config: RewardAdConfig? = null

    private fun getOrCreateConfig(): RewardAdConfig {
        // The default config is built again on each call and never stored, so config stays null
        // until a caller assigns it.
        return config ?: RewardAdConfig.Builder().build()
    }

    fun getCsjAppId(): String {
        val appId = getPlatformId(SDKType.TYPE_CSJ)
        return appId ?: "YOUR_CSJ_APP_ID"
    }


    fun isDebugMode(): Boolean {
        return getOrCreateConfig().debugMode
    }

    fun getPlatformId(sdkType: SDKType): String? {
        return getOrCreateConfig().platformIds?.get(sdkType.type)
    }

    fun runOnMainThread(block: () -> Unit) {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
