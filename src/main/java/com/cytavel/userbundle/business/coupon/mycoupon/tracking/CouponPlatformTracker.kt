/*
 * Sends click and exposure events for the coupon list under the APP_platformcoupon page key
 * through the UbtTracker singleton. Most actions come in pairs: a plain method and an Old variant.
 * The two differ in button key and sometimes in which fields they attach. Nullable order numbers
 * are attached only when present, while names are attached as given. CouponAdapterV3 calls
 * clickAllTabLoadMore from its show-more label.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.tracking

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object CouponPlatformTracker {

    /**
     * 点击优惠券
     *
     * @param couponOrder           全部tab下优惠券所在的出现的序号
     * @param allTabCouponOrder     当前优惠券所在全部tab 对应的业务模块序号
     * @param businessTab           优惠券所在的业务模块名字
     * @param businessTabAll        优惠券所在的模块（全部）
     */
    fun clickAllUseNew(
        couponOrder: Int?,
        allTabCouponOrder: Int?,
        businessTab: String?,
        businessTabAll: String?
    ) {
        // Sends more fields than any other click here: two names and two optional positions.
        val event =
            ClickButtonEvent("platform", "APP_platformcoupon", "platform_all_use_new1")
        event.putBusinessInfo("CouponBusinessLineTAB", businessTab)
        event.putBusinessInfo("CouponBusinessLineTAB_ALL", businessTabAll)
        // run makes the non-null Int the receiver, so COUPONORDER is written only when an order is
        // given. A null order leaves the key out instead of sending null.
        couponOrder?.run { event.putBusinessInfo("COUPONORDER", this) }
        allTabCouponOrder?.run { event.putBusinessInfo("AllTabCouponOrder", this) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击使用（全部tab下优惠券的使用入口是一个按钮）
     *
     * @param couponOrder           全部tab下优惠券所在的出现的序号
     * @param businessTab           优惠券所在的业务模块名字
     */
    fun clickAllTabCouponUseOld(
        couponOrder: Int?,
        businessTab: String?
    ) {
        // Unlike clickAllUseNew, this sends only the order and the business name, with no all-tab
        // name or all-tab position.
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_all_tab_coupon_click_use_old1"
        )
        couponOrder?.run { event.putBusinessInfo("COUPONORDER", this) }
        event.putBusinessInfo("CouponBusinessLineTAB", businessTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击优惠券
     *
     * @param couponOrder               当前业务模块下优惠券的出现的序号
     * @param allTabCouponOrder         当前业务模块对应全部TAB的位置
     * @param businessTab               优惠券所在的业务模块名字
     * @param businessTabAll            优惠券所在的模块（全部）
     */
    fun clickBusinessTabCoupon(
        couponOrder: Int?,
        allTabCouponOrder: Int?,
        businessTab: String?,
        businessTabAll: String?
    ) {
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_all_tab_click_coupon1"
        )
        // Sends the same four fields as clickAllUseNew, but under a different button key.
        couponOrder?.run { event.putBusinessInfo("COUPONORDER", this) }
        event.putBusinessInfo("CouponBusinessLineTAB_ALL", businessTabAll)
        event.putBusinessInfo("CouponBusinessLineTAB", businessTab)
        allTabCouponOrder?.run { event.putBusinessInfo("AllTabCouponOrder", this) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击优惠券
     *
     * @param couponOrder               业务模块下优惠券的出现的序号
     * @param businessTab               优惠券所在的业务模块名字
     */
    fun clickBusinessTabCouponOld(
        couponOrder: Int?,
        businessTab: String?
    ) {
        // The Old counterpart of clickBusinessTabCoupon; it drops the all-tab name and position.
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_business_tab_coupon_click_old1"
        )
        event.putBusinessInfo("CouponBusinessLineTAB", businessTab)
        couponOrder?.run { event.putBusinessInfo("COUPONORDER", this) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击我的优惠券列表的主页
     */
    fun clickCouponLoad() {
        // Attaches no business fields. clickCouponLoadOld differs only in its button key.
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_coupon_load_click1"
        )
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击我的优惠券列表的主页
     */
    fun clickCouponLoadOld() {
        val event =
            ClickButtonEvent(
                "platform",
                "APP_platformcoupon",
                "platform_coupon_load_click_old"
            )
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击加载更多
     *
     * @param businessLineTab       优惠券的业务模块名字
     */
    fun clickAllTabLoadMore(
        businessLineTab: String?
    ) {
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_all_tab_load_more_click1"
        )
        // Stores the name under Bussiness_Line_Tab rather than the CouponBusinessLineTAB key used
        // by the other clicks. The key string is sent exactly as written.
        event.putBusinessInfo("Bussiness_Line_Tab", businessLineTab)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 曝光优惠券tab
     */
    fun exposeTabEnter(tabName: String?, tabEnter: Int?) {
        // The button key appears twice and is followed by the fixed value 1. All three are passed
        // straight to ExposeEvent.
        val event = ExposeEvent(
            "platform",
            "APP_platformcoupon",
            "platform_TAB_ENTER",
            "platform_TAB_ENTER",
            1
        )
        event.putBusinessInfo("TABNAME", tabName)
        // let attaches TABENTER only for a non-null value, while TABNAME is sent even when it is
        // null.
        tabEnter?.let { event.putBusinessInfo("TABENTER", it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 曝光优惠券tab
     */
    fun exposeTabEnterOld(tabName: String?, tabEnter: Int?) {
        val event = ExposeEvent(
            "platform",
            "APP_platformcoupon",
            "platform_TAB_ENTER_OLD",
            "platform_TAB_ENTER_OLD",
            1
        )
        event.putBusinessInfo("TABNAME", tabName)
        tabEnter?.let { event.putBusinessInfo("TABENTER", it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击优惠券tab
     */
    fun clickTabEnter(tabName: String?, tabEnter: Int?) {
        // Uses the same key and fields as exposeTabEnter, but as a click event rather than an
        // exposure.
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_TAB_ENTER"
        )
        event.putBusinessInfo("TABNAME", tabName)
        tabEnter?.let { event.putBusinessInfo("TABENTER", it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 点击优惠券tab
     */
    fun clickTabEnterOld(tabName: String?, tabEnter: Int?) {
        val event = ClickButtonEvent(
            "platform",
            "APP_platformcoupon",
            "platform_TAB_ENTER_OLD"
        )
        // Sends the same fields as clickTabEnter, under the OLD button key.
        tabEnter?.let { event.putBusinessInfo("TABENTER", it) }
        event.putBusinessInfo("TABNAME", tabName)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Returns false for any context, including null; the argument is never read.
     */
    fun isSupported(context: Context?): Boolean = false
}
