/*
 * Builds exposure and click tracking events for the message center page and hands them to
 * UbtTracker. Events sent through trackEvent are dropped when notTrackFlag is set, and otherwise
 * get a crypt business entry first. The follow-hint methods build fixed events and call the
 * tracker directly, so they skip both steps.
 */
package com.cytavel.userbundle.business.unreadmessage.ubt

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * ubt埋点管理类
 */
object ComplianceUbtHelper {

    /**
     * Read once from the Platform module config when the object is first used, and a null result
     * falls back to false, so tracking is on by default. Because it is a var, trackEvent checks
     * whatever value it holds at call time.
     */
    var notTrackFlag = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getBoolean("platform_not_track", false) ?: false

    @JvmStatic
    fun trackEvent(event: BaseUbtEvent) {
        if (notTrackFlag) return

        // Every event that gets past the flag is tagged with crypt = 1 before it reaches the
        // tracker.
        addCrypt(event)
        UbtTracker.getInstance().track(event)
    }

    private fun addCrypt(event: BaseUbtEvent) {
        event.putBusinessInfo("crypt", 1)
    }

    //------------------------消息中心部分 埋点上报 start-------------------------

    fun messageExpose(
        categoryId: String? = "platform",
        pageId: String? = "APP_消息中心页",
        moduleId: String,
        contentId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // Caller entries are merged after the event is built, and a null map adds nothing. Passing
        // an explicit null for categoryId or pageId sends null instead of the default.
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        if (businessInfo != null) {
            event.putAllBusinessInfo(businessInfo)
        }
        trackEvent(event)
    }

    /**
     * params categoryId 指定为platform
     * params pageId 指定为APP_消息中心页
     * params buttonName 按钮名
     * params businessInfo 自定义参数
     */
    fun messageClickEvent(
        categoryId: String? = "platform",
        pageId: String? = "APP_消息中心页",
        buttonName: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val event = ClickButtonEvent(categoryId, pageId, buttonName)
        if (businessInfo != null) {
            event.putAllBusinessInfo(businessInfo)
        }
        trackEvent(event)
    }

    fun messageFollowExpose() {
        val event = ExposeEvent(
            "platform",
            "APP_消息中心页",
            "platform_go_follow",
            "platform_go_follow",
            1
        )
        // Calls the tracker directly, so this event is sent even when notTrackFlag is true and
        // carries no crypt entry. The other three follow-hint methods do the same.
        UbtTracker.getInstance().track(event)
    }

    fun messageFollowCloseExpose() {
        val event = ExposeEvent(
            "platform",
            "APP_消息中心页",
            "platform_close",
            "platform_close",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    fun messageFollowClickEvent() {
        val event = ClickButtonEvent(
            "platform",
            "APP_消息中心页",
            "platform_go_follow"
        )
        UbtTracker.getInstance().track(event)
    }

    /**
     * Reports a click on the close control of the follow hint, using the same name as its expose.
     */
    fun messageFollowCloseClickEvent() {
        val event = ClickButtonEvent(
            "platform",
            "APP_消息中心页",
            "platform_close"
        )
        UbtTracker.getInstance().track(event)
    }

    //------------------------消息中心部分 埋点上报 end-------------------------

}
