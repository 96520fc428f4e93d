/*
 * Exposes the ads SDK's app and device info and the fixed slot id lists used by the home page
 * marketing blocks.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.cytavel.ads.HBMobileAds

/**
 * 首页营销等配置
 */
object MarketingConfig {
    fun getAppInfo() = HBMobileAds.getAppInfo()

    /**
     * 设备信息
     */
    fun getDeviceInfo() = HBMobileAds.getDeviceInfo()

    /**
     * 首页营销 Slot Ids
     */
    fun getMarketingSlotIds(): List<String> {
        // The order is secondary, tertiary, quaternary, then primary last; the primary id also
        // appears in the promotion list.
        return buildList {
            add(MarketingIds.SECONDARY_SLOT_ID)
            add(MarketingIds.TERTIARY_SLOT_ID)
            add(MarketingIds.QUATERNARY_SLOT_ID)
            add(MarketingIds.PRIMARY_SLOT_ID)
        }
    }

    fun getPromotionSlotIds() = buildList {
        add(MarketingIds.PROMOTION_SLOT_ID)
        add(MarketingIds.PRIMARY_SLOT_ID)
    }

    fun getMainSlotIds() = buildList {
        add(MarketingIds.PROMOTION_SLOT_ID)
    }
}
