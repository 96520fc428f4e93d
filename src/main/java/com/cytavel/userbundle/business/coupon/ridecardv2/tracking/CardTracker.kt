/*
 * Static helpers that build page-view, exposure and click events for the card list screens and
 * send each one through the shared UbtTracker instance. Every event gets "platform" as its first
 * argument. The invalid-list page has its own page id, and all other events use the card-list page
 * id, which ends in an underscore. Exposure and click helpers come in pairs that share element
 * ids, so the two kinds of event for one element can be matched. Null string arguments are sent as
 * empty strings rather than left out.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

class CardTracker {

    /**
     * Kept in a companion object so callers invoke these helpers without creating a CardTracker.
     */
    companion object {

        /**
         * Uses the same page id as trackInvalidListPageViewOut, so the enter and leave events name
         * one page.
         */
        fun trackInvalidListPageView() {
            val pageView = PageViewEvent(
                "platform",
                "platform_card_invalid_list"
            )
            UbtTracker.getInstance().track(pageView)
        }

        fun trackInvalidListPageViewOut() {
            val pageViewOut = PageViewOutEvent(
                "platform",
                "platform_card_invalid_list"
            )
            UbtTracker.getInstance().track(pageViewOut)
        }

        /**
         * The trailing underscore is part of the page id, and every card-list event below repeats
         * this exact string, so a change here must be made in all of them.
         */
        fun trackCardListPageView() {
            val pageView = PageViewEvent(
                "platform",
                "platform_card_list_"
            )
            UbtTracker.getInstance().track(pageView)
        }

        fun trackCardListPageViewOut() {
            val pageViewOut = PageViewOutEvent(
                "platform",
                "platform_card_list_"
            )
            UbtTracker.getInstance().track(pageViewOut)
        }

        /**
         * Records which business tab was shown, under the key business_tab.
         */
        fun exposeBusinessExchange(businessTab: String?) {
            val exposeEvent = ExposeEvent(
                    "platform",
                    "platform_card_list_",
                    "platform_card_business_exchange",
                    "platform_card_business_exchange",
                    1
            )
            // A null tab is sent as an empty string, so the key is always present.
            exposeEvent.putBusinessInfo("business_tab", businessTab ?: "")
            UbtTracker.getInstance().track(exposeEvent)
        }

        fun exposeTab(tabType: String?) {
            // Only these three tab types send an event; any other value, including null, sends
            // nothing.
            when (tabType) {
                "cardExchange" -> {
                    // cardExchange is reported under the coupon_exchange element id.
                    val event = ExposeEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_coupon_exchange",
                            "platform_card_coupon_exchange",
                            1
                    )
                    UbtTracker.getInstance().track(event)
                }
                "rewardsExchange" -> {
                    val event = ExposeEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_reward",
                            "platform_card_reward",
                            1
                    )
                    UbtTracker.getInstance().track(event)
                }
                "more" -> {
                    val event = ExposeEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_coupons",
                            "platform_card_coupons",
                            1
                    )
                    UbtTracker.getInstance().track(event)
                }
            }
        }

        fun exposeMore() {
            val event = ExposeEvent(
                    "platform",
                    "platform_card_list_",
                    "platform_card_more",
                    "platform_card_more",
                    1
            )
            UbtTracker.getInstance().track(event)
        }

        /**
         * Both values fall back to an empty string when null, so the event always carries both
         * keys.
         */
        fun exposeExpand(cardNum: String?, businessType: String?) {
            val event = ExposeEvent(
                    "platform",
                    "platform_card_list_",
                    "platform_card_expand",
                    "platform_card_expand",
                    1
            )
            event.putBusinessInfo("card_num", cardNum ?: "")
            event.putBusinessInfo("business_type", businessType ?: "")
            UbtTracker.getInstance().track(event)
        }

        /**
         * Click counterpart of exposeBusinessExchange, with the same element id and business_tab
         * key.
         */
        fun clickBusinessExchange(businessTab: String?) {
            // Click events are built from three arguments, without the repeated element id and the
            // 1 passed to ExposeEvent.
            val clickEvent = ClickButtonEvent(
                "platform",
                "platform_card_list_",
                "platform_card_business_exchange"
            )
            clickEvent.putBusinessInfo("business_tab", businessTab ?: "")
            UbtTracker.getInstance().track(clickEvent)
        }

        /**
         * Uses the same tab-to-element mapping as exposeTab, so the two must change together;
         * unknown tab types are ignored.
         */
        fun clickTab(tabType: String?) {
            when (tabType) {
                "cardExchange" -> {
                    val event = ClickButtonEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_coupon_exchange"
                    )
                    UbtTracker.getInstance().track(event)
                }
                "rewardsExchange" -> {
                    val event = ClickButtonEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_reward"
                    )
                    UbtTracker.getInstance().track(event)
                }
                "more" -> {
                    val event = ClickButtonEvent(
                            "platform",
                            "platform_card_list_",
                            "platform_card_coupons"
                    )
                    UbtTracker.getInstance().track(event)
                }
            }
        }

        /**
         * Click counterpart of exposeMore, with the same platform_card_more element id.
         */
        fun clickMore() {
            val event = ClickButtonEvent(
                    "platform",
                    "platform_card_list_",
                    "platform_card_more"
            )
            UbtTracker.getInstance().track(event)
        }

        /**
         * Sends the same card_num and business_type keys as exposeExpand, with nulls turned into
         * empty strings.
         */
        fun clickExpand(cardNum: String?, businessType: String?) {
            val event = ClickButtonEvent(
                    "platform",
                    "platform_card_list_",
                    "platform_card_expand"
            )
            event.putBusinessInfo("card_num", cardNum ?: "")
            event.putBusinessInfo("business_type", businessType ?: "")
            UbtTracker.getInstance().track(event)
        }
    }
}
