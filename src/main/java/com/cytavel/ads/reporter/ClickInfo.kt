/*
 * Holds an optional jump config and business-info map for one click, put together through a
 * builder. build runs the caller's block on a new Builder. The private constructor then reads the
 * builder's two values once into read-only properties.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBJumpConfig

/**
 * 创造一个 clickInfo
 */
class ClickInfo private constructor(builder: Builder) {
    companion object {
        /**
         * 构建一个 ClickInfo
         * @param block Builder.() -> Unit
         * @return ClickInfo
         */
        fun build(block: Builder.() -> Unit): ClickInfo {
            return Builder().apply(block).build()
        }
    }

    /**
     * Read once at construction, so later builder setter calls do not change this instance. The
     * map is the same reference the builder held.
     */
    val jumpConfig: HBJumpConfig? = builder.getJumpConfig()
    val busInfo: java.util.HashMap<String, String>? = builder.getBusInfo()

    class Builder {
        private var jumpConfig: HBJumpConfig? = null
        private var busInfo: java.util.HashMap<String, String>? = null

        fun getJumpConfig(): HBJumpConfig? {
            return jumpConfig
        }

        fun getBusInfo(): java.util.HashMap<String, String>? {
            return busInfo
        }

        fun setJumpConfig(config: HBJumpConfig?): Builder {
            jumpConfig = config
            return this
        }

        // Unlike setJumpConfig, this takes a non-null map, so busInfo stays null only if it is
        // never called.
        fun setBusInfo(busInfo: java.util.HashMap<String, String>): Builder {
            this.busInfo = busInfo
            return this
        }

        fun build(): ClickInfo {
            return ClickInfo(this)
        }
    }
}
