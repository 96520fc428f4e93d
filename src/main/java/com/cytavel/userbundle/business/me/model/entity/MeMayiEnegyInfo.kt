/*
 * Holds an energy entry that counts as active only when status is 1. defaultData gives a gray,
 * inactive instance with null points.
 */
package com.cytavel.userbundle.business.me.model.entity

/**
 * 蚂蚁绿能量info
 */
data class MeMayiEnegyInfo(var targetUrl: String? = "",
                           var points: String? = null,
                           var status: Int = 0,
                           var gray: Boolean = false){

    /**
     * True only for status 1. The default of 0 and every other value count as inactive.
     */
    fun isActive(): Boolean {
        return status == 1
    }

    companion object {
        fun defaultData(): MeMayiEnegyInfo {
            return MeMayiEnegyInfo().apply {
                gray = true
                targetUrl = "http://m.bikeapp.example/AppPlatformH5/fat/latest/index.html#/ant-forest/auth?adsource=myaccount_ant_forest"
                status = 0
            }
        }
    }
}
