/*
 * Holds a titled group of bottom-banner adverts. Its posType is checked against the two constants
 * below to mark the group as main or secondary.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class AdvertGroup(
        var forntTitle: String? = null,
        //类型：4：主推广告 5：辅推广告
        var posType: Int = 0,
        var advertItems: List<AdvertItem>? = null) : Serializable {
    /**
     * The default posType of 0 matches neither constant, so both checks return false.
     */
    companion object {
        const val TYPE_BOTTOM_MAIN_ADVERT = 4
        const val TYPE_BOTTOM_SUB_ADVERT = 5
    }

    /**
     * 是主推广告
     */
    fun isMainAdvert() = posType == TYPE_BOTTOM_MAIN_ADVERT

    /**
     * 是辅推广告
     */
    fun isSubAdvert() = posType == TYPE_BOTTOM_SUB_ADVERT
}
