/*
 * Maps SDK kinds to integer codes that serve as keys in the config's platform-id map, with helpers
 * to turn a code back into a kind and to test a kind.
 */
package com.cytavel.rewardad.configs.module

/**
 * sdk类型
 */
enum class SDKType(val type: Int) {
    /**
     * 未知
     */
    TYPE_UNKNOWN(-1),

    /**
     * 穿山甲
     */
    TYPE_CSJ(1),

    /**
     * ads
     */
    TYPE_ADS(2);

    companion object {
        /**
         * type转成枚举
         */
        fun fromType(type: Int): SDKType {
            // Only the TYPE_ADS code maps back. The code 1 (TYPE_CSJ) and every other value yield
            // TYPE_UNKNOWN.
            return when (type) {
                TYPE_ADS.type -> TYPE_ADS
                else -> TYPE_UNKNOWN
            }
        }

        /**
         * 是否位ads类型
         */
        fun isAds(plType: SDKType): Boolean {
            return plType == TYPE_ADS
        }

        /**
         * 是否位Unknown类型
         */
        fun isUnknown(type: SDKType?): Boolean {
            // A null type is treated as unknown.
            return type == TYPE_UNKNOWN || type == null
        }
    }
}
