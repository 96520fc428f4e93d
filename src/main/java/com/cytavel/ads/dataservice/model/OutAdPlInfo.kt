/*
 * Works as a HashMap of Serializable values in which typed inject/find pairs store the slot app
 * id, the slot ad id and the media extra info under fixed underscore keys.
 */
package com.cytavel.ads.dataservice.model

import com.cytavel.ads.library_ads_base.adapter.commons.MediaExtraInfoData
import java.io.Serializable

/**
 * 广告位附加信息，以 "_" 开头的键保存广告位相关数据
 */
open class OutAdPlInfo : HashMap<String, Serializable>() {

    fun injectSlotAppId(appId: String) {
        put("_slotAppId", appId)
    }

    fun findSlotAppId(): String? {
        // as? returns null both when the key is missing and when the stored value is not a String.
        return get("_slotAppId") as? String
    }

    fun injectSlotAdId(adId: String) {
        put("_slotAdId", adId)
    }

    fun findSlotAdId(): String? {
        return get("_slotAdId") as? String
    }

    fun injectMediaExtraInfo(mediaExtraInfo: MediaExtraInfoData) {
        // This compiles only because MediaExtraInfoData satisfies the map's Serializable value
        // type.
        put("_mediaExtraInfo", mediaExtraInfo)
    }

    fun findMediaExtraInfo(): MediaExtraInfoData? {
        return get("_mediaExtraInfo") as? MediaExtraInfoData
    }

}
