/*
 * Names the event, category, component and module identifiers used for ad-profit tracking. Several
 * of these constants share the same string value.
 */
package com.cytavel.rewardad.b

object TrackConstants {

    const val DEFAULT_PAGE_COMPONENT = "component_default_page"
    const val MODULE_MARKET = "market"
    const val AD_PROFIT_ID = "market_ad_profit"
    const val AD_PROFIT_EVENT = "market_ad_profit"
    const val AD_PROFIT_CATEGORY = "market_ad_profit"
    const val CATEGORY_MARKET = "market"

    /**
     * SessionManager.reportAll sends its merged session data under this point id together with
     * CATEGORY_MARKET.
     */
    const val APM_PROFIT_POINT = "apm_market_ad_profit"
    const val EXPOSE_ORDER_CREATE = "triggerExpose_market_ad_profit_order_create"
    const val EXPOSE_REWARD = "triggerExpose_market_ad_profit_reward"
    const val APM_ERROR_RESPOND = "apmError__market_ad_profit_respond"
}
