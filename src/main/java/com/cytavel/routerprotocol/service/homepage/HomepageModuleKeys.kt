/*
 * Holds the string keys that name home page modules, such as the recommend, order, welfare,
 * new-user and driver-mode sections. The values do not share one prefix: some start with home_,
 * others with homepage_, and M_FLOW is just m_flow. Code that identifies modules must therefore
 * compare whole values, not prefixes. Each key should stay distinct from every other, since one
 * key is meant to name one module.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页模块 key 常量
 */
object HomepageModuleKeys {

    const val RECOMMEND_1 = "home_recommend_1"

    const val RECOMMEND_2 = "home_recommend_2"

    const val RECOMMEND_EVEHICLE = "homepage_recommend_evehicle"

    const val RECOMMEND_DRIVER = "homepage_recommend_driver"

    const val RECOMMEND_USER = "homepage_recommend_user"

    const val RECOMMEND_5 = "home_recommend_5"

    const val RECOMMEND_51 = "home_recommend_51"

    const val TASK = "homepage_task"

    const val GIFT = "homepage_gift"

    const val BANNER = "homepage_banner"

    const val PROMOTION = "homepage_promotion"

    const val COMMODITY_EVEHICLE = "homepage_commodity_evehicle"

    const val COMMODITY_M = "homepage_commodity_m"

    const val MARKETING = "homepage_marketing"

    const val REMIND = "homepage_remind"

    const val KEY_POSITION = "homepage_keyposition"

    const val ERROR_OR_LOADING = "homepage_error_or_loading"

    const val ORDER = "homepage_order"

    const val M_FLOW = "m_flow"

    const val BOUNTY = "homepage_bounty"

    const val WELFARE = "homepage_welfare"

    const val WELFARE_NEW_STYLE = "homepage_welfare_new_style"

    /**
     * The newBlood values use mixed case, for example homepage_newBloodCoupon, unlike the
     * lower-case style elsewhere. Exact string matching is case-sensitive, so these values must be
     * copied exactly.
     */
    const val NEW_BLOOD_COUPON = "homepage_newBloodCoupon"

    const val NEW_BLOOD_TASK = "homepage_newBloodTask"

    const val NEW_BLOOD_COUPON_SP = "homepage_newBloodCouponSP"

    const val AUXO_NEW_BLOOD_COUPON = "homepage_auxoNewBloodCoupon"

    const val TOPIC = "home_topic"

    const val HOT_ISSUE = "home_hot_issue"

    const val HITCH = "home_hitch"

    const val VOTE = "home_vote"

    const val DRIVER_MODE_LIST_TAB = "home_driver_mode_list_tab"

    const val DRIVER_MODE_ORDER_LIST = "home_driver_mode_order_list"

    const val DRIVER_MODE_CREATE_ORDER = "home_driver_mode_create_order"

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule1() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule2() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule3() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule4() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule5() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule6() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule7() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule8() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun removedModule9() {}
}
