/*
 * Declares how an event is pushed to a page named by a key. entity defaults to null, so callers
 * may leave it out.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.PageEventEntity

/**
 * 首页页面事件推送接口，用于将事件推送至指定页面
 */
interface HomePageEventSender {

    /**
     * 将事件推送至指定页面
     */
    fun push(context: Context, pageKey: String, entity: PageEventEntity? = null)

    /**
     * These are page keys that can be passed as pageKey.
     */
    companion object {
        const val APP_HOME_NEW_PAGE = "app_home_new"
        const val PLATFORM_COUPON_PAGE = "APP_platformcoupon"
        const val NEW_MY_ORDER = "NEW_MY_ORDER"
        const val LEGO_MY_PAGE = "LEGO_MY_PAGE"
    }
}
