/*
 * Builds tracking events for page views, page exits, clicks and exposures, fills in a category, a
 * page id and an optional business-info map, and hands each event to the HiUbt singleton. The
 * platform and market variants fix the category to one of the constants below. The login variants
 * default a null category to platform and read loginTrackSuffix from UserModuleConfigHolder on
 * every call. Their ids only get a suffix once UserModuleConfigHolder.setConfig has stored a
 * config with a non-empty suffix; before that they are sent unchanged.
 */
package com.cytavel.userbundle.utils

import com.cytavel.hiubt.UbtTracker as HiUbt
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * Platform 模块埋点工具类
 */
object UbtTracker {

    /**
     * Category ids passed as the first event argument; the platform one is also the fallback for a
     * null category in the login methods.
     */
    const val CATEGORY_PLATFORM = "platform"
    const val CATEGORY_USR = "usr"
    const val CATEGORY_MARKET = "market"


    /**
     * 营销组件页面曝光埋点
     * @param pageID (必填)页面名称
     * @param extInfo (可选)扩展信息
     */
    @JvmStatic
    fun trackMarketPageView(pageID: String, extInfo: HashMap<String, String>? = null) {
        val event = PageViewEvent(CATEGORY_MARKET, pageID)
        // extInfo entries are merged into the event's business info; a null map adds nothing, and
        // the event is still tracked.
        extInfo?.let { event.putAllBusinessInfo(it) }

        HiUbt.getInstance().track(event)
    }

    /**
     * 曝光事件 (platform category)
     */
    @JvmStatic
    fun trackPlatformExpose(pageID: String, moduleId: String, contentId: String, num: Int = 0) {
        // num is passed straight through and defaults to 0 here, whereas trackExpose always sends
        // 1.
        val event = ExposeEvent(CATEGORY_PLATFORM, pageID, moduleId, contentId, num)
        HiUbt.getInstance().track(event)
    }

    /**
     * 点击事件 (platform category)
     */
    @JvmStatic
    fun trackPlatformClick(pageID: String, buttonName: String, extInfo: HashMap<String, String>? = null) {
        val event = ClickButtonEvent(CATEGORY_PLATFORM, pageID, buttonName)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 曝光事件
     */
    @JvmStatic
    fun trackExpose(categoryId: String, pageId: String, moduleId: String, contentId: String, extInfo: HashMap<String, String>? = null) {
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 点击事件
     */
    @JvmStatic
    fun trackClick(categoryId: String, pageID: String, buttonName: String, extInfo: HashMap<String, String>? = null) {
        val event = ClickButtonEvent(categoryId, pageID, buttonName)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 页面浏览
     */
    @JvmStatic
    fun trackPageView(categoryId: String, pageID: String, extInfo: HashMap<String, String>? = null) {
        val event = PageViewEvent(categoryId, pageID)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 页面浏览 (platform category)
     */
    @JvmStatic
    fun trackPlatformPageView(pageID: String, extInfo: HashMap<String, String>? = null) {
        val event = PageViewEvent(CATEGORY_PLATFORM, pageID)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 页面浏览退出
     */
    @JvmStatic
    fun trackPageViewOut(categoryId: String, pageID: String, extInfo: HashMap<String, String>? = null) {
        val event = PageViewOutEvent(categoryId, pageID)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 页面浏览退出 (platform category)
     */
    @JvmStatic
    fun trackPlatformPageViewOut(pageID: String, extInfo: HashMap<String, String>? = null) {
        val event = PageViewOutEvent(CATEGORY_PLATFORM, pageID)
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 登录链路页面浏览
     * 自动拼接 loginTrackSuffix 后缀
     */
    @JvmStatic
    fun trackLoginPageView(category: String?, pageId: String, extInfo: HashMap<String, String>? = null) {
        // The config is read on each call, so a suffix stored later applies from the next event
        // onward.
        val config = com.cytavel.userbundle.utils.UserModuleConfigHolder.getConfig()
        val suffix = config?.loginTrackSuffix

        // isNullOrEmpty treats both a missing config and an empty suffix as no suffix; with suffix
        // "b", page "login" becomes "login_b".
        val event = if (suffix.isNullOrEmpty()) {
            PageViewEvent(category ?: CATEGORY_PLATFORM, pageId)
        } else {
            PageViewEvent(category ?: CATEGORY_PLATFORM, "${pageId}_$suffix")
        }
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 登录链路页面浏览退出
     */
    @JvmStatic
    fun trackLoginPageViewOut(category: String?, pageId: String, extInfo: HashMap<String, String>? = null) {
        // Same suffix rule as trackLoginPageView, applied to the page id only.
        val config = com.cytavel.userbundle.utils.UserModuleConfigHolder.getConfig()
        val suffix = config?.loginTrackSuffix

        val event = if (suffix.isNullOrEmpty()) {
            PageViewOutEvent(category ?: CATEGORY_PLATFORM, pageId)
        } else {
            PageViewOutEvent(category ?: CATEGORY_PLATFORM, "${pageId}_$suffix")
        }
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 登录链路点击事件
     * 自动拼接 loginTrackSuffix 后缀
     */
    @JvmStatic
    fun trackLoginClick(category: String?, pageId: String, buttonName: String, extInfo: HashMap<String, String>? = null) {
        val config = com.cytavel.userbundle.utils.UserModuleConfigHolder.getConfig()
        val suffix = config?.loginTrackSuffix

        val event = if (suffix.isNullOrEmpty()) {
            ClickButtonEvent(category ?: CATEGORY_PLATFORM, pageId, buttonName)
        } else {
            // Unlike the page-view methods, clicks also suffix the button name: "ok" becomes
            // "ok_b" alongside "login_b".
            ClickButtonEvent(category ?: CATEGORY_PLATFORM, "${pageId}_$suffix", "${buttonName}_$suffix")
        }
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }

    /**
     * 登录链路曝光事件
     * 自动拼接 loginTrackSuffix 后缀
     */
    @JvmStatic
    fun trackLoginExpose(category: String?, pageId: String, moduleId: String, extInfo: HashMap<String, String>? = null) {
        val config = com.cytavel.userbundle.utils.UserModuleConfigHolder.getConfig()
        val suffix = config?.loginTrackSuffix

        val event = if (suffix.isNullOrEmpty()) {
            // moduleId is sent as both module id and content id, and the count is always 1.
            ExposeEvent(category ?: CATEGORY_PLATFORM, pageId, moduleId, moduleId, 1)
        } else {
            // With a suffix, the page, module and content ids all get "_" plus the suffix.
            ExposeEvent(category ?: CATEGORY_PLATFORM, "${pageId}_$suffix", "${moduleId}_$suffix", "${moduleId}_$suffix", 1)
        }
        extInfo?.let { event.putAllBusinessInfo(it) }
        HiUbt.getInstance().track(event)
    }
}
