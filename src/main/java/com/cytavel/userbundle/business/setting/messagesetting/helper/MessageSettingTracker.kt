/*
 * Sends user-behaviour tracking events for the message settings page, the push settings page, the
 * home popup and the app settings entry through the shared UbtTracker instance. Every method
 * builds a fresh event whose first argument is "platform" followed by a page id, may attach
 * business info, and tracks it at once. The object holds no state, so calls are independent and
 * need no order. Views, exits, exposures and clicks of one page share its page id, so events from
 * that page group together.
 */
package com.cytavel.userbundle.business.setting.messagesetting.helper

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.utils.TrackGate

/**
 * 消息设置Tracker
 */
object MessageSettingTracker {


    /**
     * 进入APP个人消息设置页
     */
    fun trackMessageSettingsPageView() {
        val pageViewEvent = PageViewEvent("platform", "platform_MessageSettings")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * 离开APP个人消息设置页
     */
    fun trackMessageSettingsPageExit() {
        val pageViewEvent = PageViewOutEvent("platform", "platform_MessageSettings")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * 进入系统消息设置页
     */
    fun trackPushSettingsPageView() {
        val pageViewEvent = PageViewEvent("platform", "message_Push_Setting")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * 离开系统消息设置页
     */
    fun trackPushSettingsPageExit() {
        val pageViewEvent = PageViewOutEvent("platform", "message_Push_Setting")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**
     * 呼啦打开运营类消息曝光
     */
    fun exposeMessageSettings(key : String = "", typeStatus : String = "") {
        // The component id is passed twice, as the third and fourth arguments. Clicks on this page
        // use MessageSettings_Click instead, so exposure and click events are told apart by
        // component id.
        val exposeEvent = ExposeEvent(
                "platform",
                "platform_MessageSettings",
                "MessageSettings_Explore",
                "MessageSettings_Explore",
                1
        )
        // Both values here are non-null. The click methods take nullable key and status values and
        // pass them to putBusinessInfo unchanged.
        exposeEvent.putBusinessInfo("Key",key)
        exposeEvent.putBusinessInfo("TypeStatus",typeStatus)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 系统打开运营类消息曝光
     */
    fun exposePushSettings(key : String = "", typeStatus : String = "") {
        val exposeEvent = ExposeEvent(
                "platform",
                "message_Push_Setting",
                "Push_MessageSettings_Explore",
                "Push_MessageSettings_Explore",
                1
        )
        exposeEvent.putBusinessInfo("TypeStatus",typeStatus)
        exposeEvent.putBusinessInfo("Key",key)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 进入消息设置页面弹窗曝光
     */
    fun exposePushPopup() {
        val exposeEvent = ExposeEvent(
                "platform",
                "message_Push_Setting",
                "MessageSettings_popup",
                "MessageSettings_popup",
                1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 首页消息弹窗曝光
     */
    fun exposeHomePopup() {
        // Uses the home page id app_home_new rather than a settings page id. clickHomePopup uses
        // the same page and component ids, so the popup's exposure and its click line up.
        val exposeEvent = ExposeEvent(
                "platform",
                "app_home_new",
                "Message_popup",
                "Message_popup",
                1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 个人信息设置弹窗的曝光点
     */
    fun exposeAppSettingsEntry() {
        // Only this method goes through TrackGate. The event is built, marked and tracked inside
        // the block given to trackUnlessDisabled, so whether it is sent depends on that gate.
        // clickAppSettingsEntry, for the same page and component, always tracks directly.
        TrackGate.trackUnlessDisabled {
            val event = ExposeEvent("platform", "APP_settings", "MessageSettings",
                    "MessageSettings", 1)
            // Runs before track, so the mark is already on the event when UbtTracker receives it.
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * 消息设置页面弹窗点击
     */
    fun clickPushPopup(status: String = "") {
        val clickEvent = ClickButtonEvent("platform","message_Push_Setting","MessageSettings_popup")
        // The status goes under popup_status. clickHomePopup stores its status under
        // MessageSettings_status, so the two popups report status under different keys.
        clickEvent.putBusinessInfo("popup_status",status)
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * 系统信息设置弹窗点击
     */
    fun clickHomePopup(status: String = "") {
        val clickEvent = ClickButtonEvent("platform","app_home_new","Message_popup")
        clickEvent.putBusinessInfo("MessageSettings_status",status)
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * 呼啦未开启状态,点击去开启按钮
     */
    fun clickHelloOpening() {
        // run makes the new event the receiver, so this inside the block is the ClickButtonEvent
        // being tracked. No business info is attached.
        ClickButtonEvent("platform","platform_MessageSettings","hello_opening_click")
                .run {
                    UbtTracker.getInstance().track(this)
                }
    }

    /**
     * 消息设置页面,未开启区域点击
     */
    fun clickHelloNotOpening() {
        ClickButtonEvent("platform","platform_MessageSettings","hello_not_opening_click")
                .run {
                    UbtTracker.getInstance().track(this)
                }
    }

    /**
     * 一级列表页，头部区域点击
     */
    fun clickMessageSettingsCase() {
        ClickButtonEvent("platform","platform_MessageSettings","MessageSettings_case")
                .run {
                    UbtTracker.getInstance().track(this)
                }
    }

    /**
     * 个人信息设置弹窗的点击事件
     */
    fun clickAppSettingsEntry() {
        ClickButtonEvent("platform", "APP_settings", "MessageSettings").run {
            UbtTracker.getInstance().track(this)
        }
    }

    /**
     * 打开运营类消息,点击
     */
    fun clickMessageSettings(key : String? = "", typeStatus : String? = "") {
        val clickEvent = ClickButtonEvent("platform", "platform_MessageSettings", "MessageSettings_Click")
        clickEvent.putBusinessInfo("TypeStatus",typeStatus)
        clickEvent.putBusinessInfo("Key",key)
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * 系统设置开关,被点击
     */
    fun clickPushSettings(key : String? = "", typeStatus : String? = "") {
        val clickEvent = ClickButtonEvent("platform", "message_Push_Setting", "Push_MessageSettings_Click")
        clickEvent.putBusinessInfo("TypeStatus",typeStatus)
        clickEvent.putBusinessInfo("Key",key)
        UbtTracker.getInstance().track(clickEvent)
    }

}
