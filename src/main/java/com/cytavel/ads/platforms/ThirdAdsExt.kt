/*
 * Builds the tracking parameters that describe a creative's third-party partner, app id and slot
 * id, using "" for missing values. Live-ad fields are added only when the media extra info has
 * proType "2".
 */
package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * 生成Tracker需要附带的三方广告信息
 */
fun HBAdCreativeBean.thirdTrackParam():HashMap<String, String>{
    val creativeBean = this
    return HashMap<String,String>().apply {
        put("third_partner",creativeBean.thirdPartner.orEmpty())
        put("third_app_id",creativeBean._outAdPlInfo?.findSlotAppId().orEmpty())
        put("third_slot_id",creativeBean._outAdPlInfo?.findSlotAdId().orEmpty())

        var liveInfo = creativeBean._outAdPlInfo?.findMediaExtraInfo()
        // For example, hasCoupon true gives coupon flag "0". A null coupon gives "1" and an empty
        // coupon type.
        if (liveInfo != null && liveInfo.proType == "2"){
            put("third_if_live_ads","0")
            put("third_if_coupon_expouse",if (liveInfo.coupon?.hasCoupon == true) "0" else "1")
            put("third_live_coupon_type","${liveInfo.coupon?.type ?: ""}")
        }
    }
}

/**
 * Gives Java callers a plain static form that takes the creative as an argument.
 */
@JvmName("thirdTrackParamOf")
fun thirdTrackParam(creativeBean: HBAdCreativeBean): HashMap<String, String> = creativeBean.thirdTrackParam()
