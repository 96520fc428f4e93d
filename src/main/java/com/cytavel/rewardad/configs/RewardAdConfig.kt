/*
 * Builds the immutable-by-construction ad setup, which holds a platform-id map keyed by
 * SDKType.type and a debug flag. Callers chain registerPlatform and withDebugMode on a Builder,
 * then call build. The resulting config copies both values from the builder.
 */
package com.cytavel.rewardad.configs

import android.util.SparseArray
import com.cytavel.rewardad.a.AdLogger
import com.cytavel.rewardad.configs.module.SDKType

class RewardAdConfig private constructor(builder: Builder) {

    /**
     * 广告id集合
     */
    var platformIds: SparseArray<String>? = builder.platformIds

    /**
     * 是否开启debug日志模式
     */
    var debugMode = builder.debugMode

    /**
     * config builder
     */
    class Builder {
        internal var platformIds: SparseArray<String>? = null
        internal var debugMode: Boolean = false

        /**
         * 注册广告id
         * @param plType SDKType 广告类型
         * @param appId String 广告id
         * @return Builder
         */
        fun registerPlatform(plType: SDKType, appId: String): Builder {
            // Only TYPE_ADS passes this check; any other type is logged and the builder is
            // returned unchanged.
            if (!SDKType.isAds(plType)) {
                AdLogger.e("${plType.type} Platform not support!")
                return this
            }
            var ids = this.platformIds ?: SparseArray()
            // First registration wins: if TYPE_ADS is registered with "a" and then with "b", "a"
            // is kept. A blank stored id can still be replaced.
            if (!ids[plType.type].isNullOrBlank()) {
                AdLogger.info("${plType.type} Already registered！")
                return this
            }

            synchronized(this) {
                ids.put(plType.type, appId)
            }

            // The array is written back here, which matters when it was created just above;
            // otherwise the first id would be lost.
            this.platformIds = ids
            return this
        }

        /**
         * 设置debug开关
         * @param debugMode Boolean debug
         * @return Builder
         */
        fun withDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        fun build(): RewardAdConfig {
            return RewardAdConfig(this)
        }
    }
}
