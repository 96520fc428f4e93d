/*
 * Holds fixed settings for one splash load, copied from a Builder when the slot is built. The
 * Builder starts with the hot type, a 600 request timeout, a 1000 third-party timeout and an empty
 * page id. build sets the unit id last.
 */
package com.cytavel.ads.widget.splash.hotsplash

/**
 * 不保活开屏 广告单元规划构造器 只能加载一次
 */
class SplashSlot private constructor(
    builder: Builder
) {
    /**
     * adUnitId is lateinit in the builder. build assigns it before this constructor reads it.
     */
    val adUnitId = builder.getAdUnitId()
    val splashType: Int = builder.getSplashType()
    val requestTimeout: Long = builder.getTimeout()
    val thirdAdsTimeout: Long = builder.getThirdAdsTimeout()
    val fromPageId: String = builder.getFromPageId()

    /**
     * 广告位构造器，每个广告位对应一个builder，builder不可用于创建多个广告位
     */

    class Builder {
        private lateinit var adUnitId: String
        private var splashType: Int = TYPE_SPLASH_HOT
        private var timeout: Long = 600
        private var thirdAdsTimeout: Long = 1000
        private var fromPageId: String = ""

        internal fun getAdUnitId(): String {
            return adUnitId
        }

        internal fun getSplashType(): Int {
            return splashType
        }

        internal fun getTimeout(): Long {
            return timeout
        }

        internal fun getThirdAdsTimeout(): Long {
            return thirdAdsTimeout
        }

        internal fun getFromPageId(): String {
            return fromPageId
        }

        fun setSplashType(splashType: Int): Builder {
            this.splashType = splashType
            return this
        }

        fun setSplashTimeout(timeout: Long): Builder {
            // Non-positive values are ignored. For example, setSplashTimeout(0) keeps 600.
            if (timeout <= 0) {
                return this
            }
            this.timeout = timeout
            return this
        }

        fun setThirdAdsTimeout(timeout: Long): Builder {
            if (timeout <= 0) {
                return this
            }
            this.thirdAdsTimeout = timeout
            return this
        }

        fun setFromPageID(from: String): Builder {
            this.fromPageId = from
            return this
        }

        // Values are copied when the slot is created, so building again with another id does not
        // change earlier slots.
        fun build(adUnitId: String): SplashSlot {
            this.adUnitId = adUnitId
            return SplashSlot(this)
        }
    }


    companion object {
        /**
         * 实时开屏拉取
         */
        const val TYPE_SPLASH_REAL_TIME = 0

        /**
         * 热启开屏拉取
         */
        const val TYPE_SPLASH_HOT = 2
    }
}
