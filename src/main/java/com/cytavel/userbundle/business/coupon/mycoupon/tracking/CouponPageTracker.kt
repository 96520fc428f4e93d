/*
 * Sends analytics events for the coupon pages through the UbtTracker singleton. Each method builds
 * one event, sometimes attaches the business tab under the business_tab key, and tracks it at
 * once; nothing is kept between calls. Page-view and page-view-out methods come in pairs for three
 * page keys. Callers fire the expose method when a page appears and the matching out method when
 * it leaves. All button events share the platform_APP_new_platformcoupon page key and differ only
 * by button key.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 页面newcoupon相关埋点
 */
object CouponPageTracker {

    /**
     * 页面曝光
     * 参数：business_tab
     */
    fun exposePageView(businessTab: String?) {
        // Uses the same page key and business_tab field as pageViewOut, so keep the two in step
        // when either changes.
        val event = PageViewEvent("platform", "platform_APP_new_platformcoupon")
        // The tab is attached as given, null included, and no check is made here.
        event.putBusinessInfo("business_tab", businessTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 页面消失
     * 参数: business_tab
     */
    fun pageViewOut(businessTab: String?) {
        val event = PageViewOutEvent("platform", "platform_APP_new_platformcoupon")
        event.putBusinessInfo("business_tab", businessTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 页面曝光
     */
    fun exposeExpireCouponPage() {
        // Unlike the main page, the expired and used pages attach no business_tab.
        val event = PageViewEvent("platform", "platform_APP_expire_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 页面消失
     */
    fun expireCouponPageOut() {
        val event = PageViewOutEvent("platform", "platform_APP_expire_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 页面曝光
     */
    fun exposeUsedCouponPage() {
        val event = PageViewEvent("platform", "platform_APP_used_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 页面消失
     */
    fun usedCouponPageOut() {
        val event = PageViewOutEvent("platform", "platform_APP_used_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击立即兑换
     * 参数：business_tab
     */
    fun clickExchange(businessTab: String?) {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_business_exchange")
        event.putBusinessInfo("business_tab", businessTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * tips，最新领取优惠券
     */
    fun clickLatestObtain() {
        // The three tips clicks carry no extra fields, so the button key alone tells which tip was
        // tapped.
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_latest_obtain")
        UbtTracker.getInstance().track(event)
    }

    /**
     * tips，优惠券即将过期
     */
    fun clickExpireImmediately() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_expire_immediately")
        UbtTracker.getInstance().track(event)
    }

    /**
     * tips，勾选优惠券
     */
    fun clickSelectCoupon() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_select_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 领取优惠券
     */
    fun clickFreeCoupon() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_free_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 购买优惠券
     */
    fun clickPurchaseCoupon() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_purchase_coupon")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 其他功能
     */
    fun clickOtherFunctions() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_other_functions")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 过期优惠券tab
     */
    fun clickExpireCouponTab() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_expire_coupon_tab")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 使用规则tab
     */
    fun clickRuleTab() {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_rule_description_tab")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 查看更多 or 兑换更多
     * more: 查看更多, rewardsExchange: 积分兑换, cardExchange: 卡券兑换
     */
    fun clickMoreOrExchange(type: String?) {
        // The type string is matched exactly and is case-sensitive. Any other value, including
        // null, sends no event. For example, "cardExchange" sends platform_APP_card_exchange,
        // while "CardExchange" sends nothing.
        when (type) {
            "more" -> {
                // Each branch builds and tracks its own event, so at most one event is sent per
                // call.
                val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_more_coupons")
                UbtTracker.getInstance().track(event)
            }
            "rewardsExchange" -> {
                val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_reward_redemption_voucher")
                UbtTracker.getInstance().track(event)
            }
            "cardExchange" -> {
                val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_card_exchange")
                UbtTracker.getInstance().track(event)
            }
            else -> {}
        }
    }

    /**
     * 漫步商城card的立即前往
     * 参数：business_tab
     */
    fun clickStrollMall(businessTab: String?) {
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_stroll_mall")
        event.putBusinessInfo("business_tab", businessTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 过期优惠券
     * 参数：business_tab
     */
    fun clickTabExpireCoupon(businessTab: String?) {
        // This is separate from clickExpireCouponTab: it uses a different button key and also
        // carries business_tab.
        val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_tab_expire_coupon")
        event.putBusinessInfo("business_tab", businessTab)
        UbtTracker.getInstance().track(event)
    }
}
