/*
 * Holds the marketing event name and four string keys for top color, promotion flag, background
 * image and view height.
 */
package com.cytavel.ads.constant

/**
 *Description:骑行营销卡片的常量类
 */
object HBMarketingAdConstant {

    const val AD_MARKETING_EVENT = "homepage_marketing_event"
    const val AD_MARKETING_EVENT_TOP_COLOR = "topColor"
    const val AD_MARKETING_EVENT_WITH_PROMOTION = "withPromotion"
    const val AD_MARKETING_BACKGROUND_IMAGE = "bgImage"
    const val AD_MARKETING_EVENT_HEIGHT = "viewHeight"
}
