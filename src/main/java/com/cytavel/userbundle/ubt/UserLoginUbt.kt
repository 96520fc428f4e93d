/*
 * Builds login-flow tracking events (exposures, button clicks, page views and page exits) and
 * hands each one to the UbtTracker singleton. Most methods follow the same steps: create the
 * event, add the ExtendValueStore extend value when it is non-empty, add each optional field only
 * when it is present, add "systemcode" and send. The object also keeps one login attempt's state:
 * initLoginTag sets a start time and a new guid, and getLoginDuration and getLoginGuid read them
 * later. initLoginTag must run first, or the duration is "0" and the guid is empty. The expose
 * methods do not read the guid themselves, so callers pass it in. dualSIMExpose reports SIM state
 * instead and follows a different set of keys.
 */
package com.cytavel.userbundle.ubt

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.utils.UserUtils2
import com.yanzhenjie.permission.AndPermission

import java.util.UUID

object UserLoginUbt {

    //登录路径
    const val QUICK_LOGIN_TYPE = "一键登录"
    const val AL_LOGIN_TYPE = "支付宝登录"
    const val WE_CHAT_LOGIN = "微信登录"
    const val NORMAL_LOGIN_TYPE = "短信验证码登录"

    //业务范围
    const val CATEGORY_ID_USR = "usr"
    //页面id
    const val PAGE_ID_USER_LOGIN = "user_login"
    //模块id
    const val MODULE_ID = "usr_login_request"
    //内容id
    const val CONTENT_ID = "usr_login_request"
    //业务最新UUID
    private var loginGuid: String = ""

    //登录开始时间
    private var loginStart = 0L

    /**
     * Returns the guid made by the latest initLoginTag call. Until the first call, it is empty.
     */
    fun getLoginGuid(): String {
        return loginGuid
    }

    /**
     * 一键登录结果曝光
     *
     * @param loginType 登录路径
     * @param failureReason 失败原因
     */
    fun userResultExpose(context: Context?=null, loginGuid: String? = null, loginType: String? = null, loginResult: String? = null, failureReasonCode: String? = null, failureReason: String? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String? = PAGE_ID_USER_LOGIN, moduleId: String? = MODULE_ID, contentId: String? = CONTENT_ID, loginDuration: String? = "") {
        // The loginGuid parameter shadows the private field, so "login_guid" is sent only when the
        // caller passes a value, for example getLoginGuid(). Passing null for categoryId, pageId,
        // moduleId or contentId sends null ids rather than the user-login defaults.
        val extendValueJson = ExtendValueStore.getExtendValue()
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        // clientId and Operator are added only when a context is given and each lookup returns
        // non-null. Operator is the quick-login platform SDK type from MobTechAuthUtil.
        context?.let {
            DeviceUtils2.getClientId(context)?.let {
                exposeEvent.putBusinessInfo("clientId", it)
            }
            MobTechAuthUtil.getQuickLoginPlatformSdkType(context)?.let {
                exposeEvent.putBusinessInfo("Operator", it) }
        }

        // TextUtils.isEmpty is true for both null and a zero-length string, so extend_value is
        // left out in either case.
        if (!TextUtils.isEmpty(extendValueJson)) {
            exposeEvent.putBusinessInfo("extend_value", extendValueJson)
        }
        loginGuid?.let {
            exposeEvent.putBusinessInfo("login_guid", it)
        }
        loginType?.let {
            exposeEvent.putBusinessInfo("loginType", it)
        }
        failureReasonCode?.let {
            exposeEvent.putBusinessInfo("failureReasonCode", it)
        }
        failureReason?.let {
            exposeEvent.putBusinessInfo("failureReason", it)
        }
        loginResult?.let {
            exposeEvent.putBusinessInfo("loginResult", it)
        }
        // loginDuration defaults to "" rather than null, so "login_duration" is always sent unless
        // the caller passes null explicitly. Normally it holds the seconds string from
        // getLoginDuration.
        loginDuration?.let {
            exposeEvent.putBusinessInfo("login_duration", it)
        }

        exposeEvent.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(exposeEvent)

    }

    /**
     * 交换token 曝光
     */
    fun onExchangeTokenExpose(context: Context?) {
        // With a null context nothing is tracked. The category, page, module and content ids are
        // fixed here rather than taken as parameters.
        context?.let {
            val clientId = DeviceUtils2.getClientId(it)
            var extendValueJson=ExtendValueStore.getExtendValue()
            var loginType = MobTechAuthUtil.getQuickLoginPlatformSdkType(it)
            val exposeEvent = ExposeEvent("usr", "usr_onecheck", "usr_Exchange_token","usr_Exchange_token", 1)
            if(!TextUtils.isEmpty(extendValueJson)){
                exposeEvent.putBusinessInfo("extend_value", extendValueJson)
            }
            loginType?.let {
                exposeEvent.putBusinessInfo("Operator", it)
            }
            exposeEvent.putBusinessInfo("clientId",clientId)
            exposeEvent.putBusinessInfo("systemcode", "62")
            UbtTracker.getInstance().track(exposeEvent)
        }
    }

    /**
     * 交换token 结果曝光
     */
    fun onExchangeTokenResultExpose(context: Context?,errCode: String?,msg: String?,result: String?) {
        // Same key set as onExchangeTokenExpose, under a different module and content id, plus
        // failureReasonCode, failureReason and result whenever they are non-null. Note the key is
        // "result", not "loginResult" as in userResultExpose.
        context?.let {
            val clientId = DeviceUtils2.getClientId(it)
            var extendValueJson=ExtendValueStore.getExtendValue()
            var loginType = MobTechAuthUtil.getQuickLoginPlatformSdkType(it)
            val exposeEvent = ExposeEvent("usr", "usr_onecheck", "usr_exchange_token_results","usr_exchange_token_results", 1)
            if(!TextUtils.isEmpty(extendValueJson)){
                exposeEvent.putBusinessInfo("extend_value", extendValueJson)
            }
            errCode?.let{
                exposeEvent.putBusinessInfo("failureReasonCode", it)
            }
            msg?.let{
                exposeEvent.putBusinessInfo("failureReason", it)
            }
            result?.let{
                exposeEvent.putBusinessInfo("result", it)
            }
            loginType?.let {
                exposeEvent.putBusinessInfo("Operator", it)
            }
            exposeEvent.putBusinessInfo("clientId",clientId)
            exposeEvent.putBusinessInfo("systemcode", "62")
            UbtTracker.getInstance().track(exposeEvent)
        }
    }

    //模块曝光
    /**
     * @param context 上下文
     * @param operator 上报的 Operator 值
     * @param phoneNumFill 是否填充手机号码
     */
    fun userModuleExpose(context: Context? = null, loginGuid: String? = null, loginType: String? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String? = PAGE_ID_USER_LOGIN, moduleId: String? = MODULE_ID, contentId: String? = CONTENT_ID, operator: String? = null, phoneNumFill: String? = null) {
        // Unlike userResultExpose, Operator comes from the operator parameter, not from
        // MobTechAuthUtil, and clientId still needs a non-null context.
        val extendValueJson = ExtendValueStore.getExtendValue()
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.let {
            DeviceUtils2.getClientId(context)?.let {
                exposeEvent.putBusinessInfo("clientId", it) }
        }

        if (!TextUtils.isEmpty(extendValueJson)) {
            exposeEvent.putBusinessInfo("extend_value", extendValueJson)
        }
        loginGuid?.let {
            exposeEvent.putBusinessInfo("login_guid", it) }

        loginType?.let {
            exposeEvent.putBusinessInfo("loginType", it)
        }

        operator?.let {
            exposeEvent.putBusinessInfo("Operator", it)
        }

        // Because of the isEmpty check, an empty phoneNumFill is treated the same as null and the
        // key is left out.
        if (!TextUtils.isEmpty(phoneNumFill)) {
            exposeEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        }

        exposeEvent.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 按钮点击打点
     * @param buttonName 按钮名字
     * @param phoneNumFill 是否填充手机号码
     */
    fun onLoginClickEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String, buttonName: String, phoneNum: String? = null, loginType: String? = null, phoneNumFill: String? = null, clickType: String? = null) {
        // context defaults to null, yet without one the whole click event is skipped, so callers
        // must pass a context for anything to be tracked. pageId and buttonName are required and
        // go straight into ClickButtonEvent.
        context?.let {
            val clientId = DeviceUtils2.getClientId(it)
            val extendValueJson = ExtendValueStore.getExtendValue()

            val event = ClickButtonEvent(categoryId, pageId, buttonName)
            if (!TextUtils.isEmpty(extendValueJson)) {
                event.putBusinessInfo("extend_value", extendValueJson)
            }
            // The phone number is attached exactly as given whenever it is non-null.
            phoneNum?.let { event.putBusinessInfo("phoneNum", it) }

            clientId?.let { event.putBusinessInfo("clientId", it) }

            loginType?.let {
                event.putBusinessInfo("loginType", it) }

            clickType?.let {
                event.putBusinessInfo("click_type",it)
            }

            if (!TextUtils.isEmpty(phoneNumFill)) {
                event.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
            }
            event.putBusinessInfo("systemcode", "62")
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * 登录页打点
     * @param lastPage 上个页面 code1
     * @param phoneNumFill 是否填充手机号码
     */
    fun onUserPageViewEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, page: String? = PAGE_ID_USER_LOGIN, loginType: String? = null, phoneNumFill: String? = null, lastPage: String? = null) {
        // The page view is sent even without a context. Only the keys inside the context block are
        // lost then, including loginType and user_new_id, even though those two do not use the
        // context.
        val event = PageViewEvent(categoryId, page)
        val extendValueJson = ExtendValueStore.getExtendValue()
        if (!TextUtils.isEmpty(extendValueJson)) {
            event.putBusinessInfo("extend_value", extendValueJson)
        }
        lastPage?.let {
            event.putBusinessInfo("last_page", it)
        }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            event.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        }

        context?.let{
            DeviceUtils2.getClientId(context)?.let {clientId->
                event.putBusinessInfo("clientId", clientId)
            }
            MobTechAuthUtil.getQuickLoginPlatformSdkType(context)?.let {
                event.putBusinessInfo("Operator", it)
            }
            loginType?.let {
                event.putBusinessInfo("loginType",it)
            }
            // Reads userNewId from the current AccountManager user and adds it only when non-null.
            AccountManager.getInstance().user.userNewId?.let {
                event.putBusinessInfo("user_new_id",it)
            }
        }
        event.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 登录页面 跳出事件
     *
     * @param lastPage 上个页面 code1
     * @param phoneNumFill 是否填充手机号码
     */
    fun onUserPageViewOutEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, page: String? = PAGE_ID_USER_LOGIN, loginType: String? = null,phoneNumFill: String? = null, lastPage: String? = null) {
        // Category and page come from the categoryId and page parameters, as in
        // onUserPageViewEvent.
        val event = PageViewOutEvent(categoryId, page)
        // Builds exactly the same keys as onUserPageViewEvent, so a change to one should be
        // mirrored in the other to keep view and exit events comparable.
        val extendValueJson = ExtendValueStore.getExtendValue()
        if (!TextUtils.isEmpty(extendValueJson)) {
            event.putBusinessInfo("extend_value", extendValueJson)
        }
        lastPage?.let {
            event.putBusinessInfo("last_page", it)
        }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            event.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
        }

        context?.let{
            DeviceUtils2.getClientId(context)?.let {clientId->
                event.putBusinessInfo("clientId", clientId)
            }
            MobTechAuthUtil.getQuickLoginPlatformSdkType(context)?.let {
                event.putBusinessInfo("Operator", it)
            }
            loginType?.let {
                event.putBusinessInfo("loginType",it)
            }
            AccountManager.getInstance().user.userNewId?.let {
                event.putBusinessInfo("user_new_id",it)
            }
        }
        event.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(event)
    }

    /**
     * 初始化登录 记录时间节点
     */
    fun initLoginTag() {
        // Starts a new login attempt: the start time is in epoch milliseconds and the guid is a
        // fresh random UUID. Calling it again overwrites both.
        loginStart = System.currentTimeMillis()
        loginGuid = UUID.randomUUID().toString()
    }

    /**
     * 获取登录时间差
     * @param isClearTime 是否重置开始时间
     * @return 秒数
     */
    fun getLoginDuration(isClearTime: Boolean=false):String{
        // Returns whole seconds, truncated by integer division. For example, loginStart 10_000 and
        // now 12_750 give 2750 / 1000 = 2, so the result is "2". When loginStart is 0 (never set,
        // or already cleared), the result is "0".
        var resultTime :Long= 0
        if(loginStart>0){
            val loginEnd=System.currentTimeMillis()
            resultTime=(loginEnd-loginStart)/1000
        }
        // Clearing happens after the duration is computed, so this call still returns the full
        // value. Later calls return "0" until initLoginTag runs again. loginGuid is not cleared.
        if(isClearTime){
            loginStart=0
        }
        return resultTime.toString()
    }
    /**
     * 获取双卡信息
     */
    fun dualSIMExpose(context : Context?) {
        // Returns silently below API 26 or when context is null, so no event is sent in those
        // cases.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if(context == null) return
        // Any Exception inside this block, including one thrown while tracking, is caught and
        // dropped. A failure therefore means no event and no error.
        try {
            // Each flag stays null when READ_PHONE_STATE is not granted. Kotlin's toString on a
            // null Boolean? gives "null", so the event then reports "null" instead of true or
            // false.
            var is_dual_SIM_phone : Boolean?= null
            //该方法只能在Android.O及以上调用
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                is_dual_SIM_phone = UserUtils2.hasReadySim(context)
            }

            var is_dual_card: Boolean? = null
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                is_dual_card = UserUtils2.hasBothSimsReady(context)
            }
            // Uses platform and home-page ids, not the login ones, and, unlike the login events,
            // adds no extend_value or systemcode.
            val exposeEvent = ExposeEvent("platform", "app_home_new", "platform_dual_card", "platform_dual_card", 1)
            DeviceUtils2.getClientId(context)?.let { exposeEvent.putBusinessInfo("clientId", it) }
            exposeEvent.putBusinessInfo("Is_dual_SIM_phone",is_dual_SIM_phone.toString())
            exposeEvent.putBusinessInfo("Is_dual_card",is_dual_card.toString())
            UbtTracker.getInstance().track(exposeEvent)
        }catch (e : Exception) {

        }
    }


}
