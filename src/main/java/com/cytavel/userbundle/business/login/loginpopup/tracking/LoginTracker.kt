/*
 * Reports login-page analytics through the UbtTracker singleton. Every event uses the module usr,
 * and a clientId from DeviceUtils2 is attached only when a context is passed. The page-view and
 * page-exit methods fill the same uuid, loginType and biz fields for the half-screen login page,
 * so paired enter and exit events carry matching fields.
 */
package com.cytavel.userbundle.business.login.loginpopup.tracking

import android.content.Context

import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 登录页埋点工具类
 */
object LoginTracker {

    // 通用事件参数
    private const val MODULE_NAME_USER = "usr"
    /**
     * Used as the second argument of click events, so clicks are reported under user_login rather
     * than the half-screen page name the other events use.
     */
    private const val MODULE_USER_LOGIN = "user_login"
    private const val PAGE_USR_HALF_SCREEN_LOGIN = "usr_Half_screen_login"
    private const val ELEMENT_OTHER_LOGIN_TYPE = "usr_other_login_type"

    /**
     * 上报PV事件（登录页打开）
     */
    fun trackLoginPageView(
        context: Context?, loginType: String = "", biz: String? = "",
        uuid: String? = ""
    ) {
        val event = PageViewEvent(MODULE_NAME_USER, PAGE_USR_HALF_SCREEN_LOGIN)
        event.putBusinessInfo("uuid", uuid)
        // The defaults are empty strings, which are sent as given; the nullable biz and uuid are
        // passed through unchanged.
        event.putBusinessInfo("loginType", loginType)
        event.putBusinessInfo("biz", biz)
        context?.let {
            event.putBusinessInfo("clientId", DeviceUtils2.getClientId(context))
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报OutPV事件（登录页关闭）
     */
    fun trackLoginPageExit(
        context: Context?, loginType: String = "", biz: String? = "",
        uuid: String? = ""
    ) {
        val event = PageViewOutEvent(MODULE_NAME_USER, PAGE_USR_HALF_SCREEN_LOGIN)
        event.putBusinessInfo("uuid", uuid)
        event.putBusinessInfo("loginType", loginType)
        event.putBusinessInfo("biz", biz)
        context?.let {
            event.putBusinessInfo("clientId", DeviceUtils2.getClientId(context))
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报其他登录方式展示（其他登录方式模块展示）
     */
    fun trackOtherLoginExpose(context: Context?, loginType: String = "") {
        // The element constant fills both the button and the element arguments of this exposure.
        val event = ExposeEvent(
            MODULE_NAME_USER, PAGE_USR_HALF_SCREEN_LOGIN,
            ELEMENT_OTHER_LOGIN_TYPE, ELEMENT_OTHER_LOGIN_TYPE, 1
        )
        event.putBusinessInfo("loginType", loginType)
        context?.let {
            event.putBusinessInfo("clientId", DeviceUtils2.getClientId(context))
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报通用曝光事件
     * @param module 模块名（未使用，固定上报usr）
     * @param page 页面名
     * @param button 按钮名
     * @param element 元素名
     * @param loginType 登录方式，为null时不上报
     */
    fun trackExposeEvent(
        context: Context?, module: String = MODULE_NAME_USER,
        page: String = "", button: String = "",
        element: String = "", loginType: String? = ""
    ) {
        val event = ExposeEvent(MODULE_NAME_USER, page, button, element, 1)
        // A null loginType leaves the field out entirely, while the default empty string is still
        // reported.
        loginType?.let {
            event.putBusinessInfo("loginType", it)
        }
        context?.let {
            event.putBusinessInfo("clientId", DeviceUtils2.getClientId(context))
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报通用点击事件
     * @param module 模块名（未使用）
     * @param page 页面名（未使用）
     * @param button 按钮名
     * @param extra 附加信息（未使用）
     */
    fun trackClickButton(
        context: Context?, module: String = MODULE_NAME_USER,
        page: String = "", button: String = "",
        extra: String = ""
    ) {
        // No loginType is attached to clicks, unlike the exposure and page-view events.
        val event = ClickButtonEvent(MODULE_NAME_USER, MODULE_USER_LOGIN, button)
        context?.let {
            event.putBusinessInfo("clientId", DeviceUtils2.getClientId(context))
        }
        UbtTracker.getInstance().track(event)
    }
}
