/*
 * Drives the login screen. It picks a starting login method from intent extras, stored
 * preferences, grey-release flags and installed apps, then runs Alipay or WeChat authorization and
 * turns the third-party result into a server login. LoginStrategyManager holds the current method:
 * login selects a method and attaches its fragment, and switchStrategy or handleStrategyRetry move
 * to a fallback when a step fails. Both third-party flows first fetch auth info with
 * requestAuthBackup, then pass the platform's code or token to a login call, and end in
 * loginHelper.login with an action number (2 for Alipay, 4 for WeChat). The state shared across
 * calls is set in init and handleIntent; before handleIntent runs, openQuickLogin is still true
 * and skipLoginStrategy is -1.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.hello.rover.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.networking.util.ChannelUtil
import com.cytavel.component.logger.Logger
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.router.Router
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControl
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginPresenter
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.business.login.contract.LoginPresenter as LoginHelperImpl
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.allpay.utils.AlipayUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils.LoginRecommend
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.constants.AuthTracker
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.UserUtils2
import com.cytavel.wechatauth.WeChatAuthManager
import com.cytavel.wechatauth.callback.AuthResultCallback
import com.cytavel.wechatauth.config.AuthConfig
import com.cytavel.wechatauth.config.WeChatConstant
import com.cytavel.wechatauth.util.PackageUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

/**
 * The view is used through LoginView methods, but onWeChatLoginFailed casts it to LoginActivity,
 * so that path expects the view to be that activity.
 */
class LoginPresenter2 constructor(
    context: Context,
    val view: LoginPresenter.LoginView
) : BasePresenter(context, view), LoginPresenter {

    /**
     * Created on first use. Each successful login in this class ends in its login call, given an
     * action number and the LoginInfo.
     */
    private val loginHelper by lazy { LoginHelperImpl(context, view) }
    /**
     * Every choice of method here goes through this manager. Callers treat getCurrentStrategy as
     * nullable and skip their work when it returns null.
     */
    private val strategyManager by lazy {
        LoginStrategyManager(
            context
        )
    }
    /**
     * Sends the WeChat authorization code to the server in loginWeChat.
     */
    private val wechatPresenter by lazy {
        WeChatLoginPresenterImpl(context, view)
    }
    /**
     * Sends the Alipay auth-code login request in loginWithAuthToken.
     */
    private val aliLoginController by lazy { AllLoginPresenter(context, view) }

    /**
     * True when the screen opened because a token went invalid. It is put into every strategy
     * fragment's arguments and makes onBack route home.
     */
    private var fromTokenInvalid = false
    /**
     * Starts true, but handleIntent overwrites it with the intent extra, whose default is false.
     * It gates the DEFAULT and QUICK choices.
     */
    private var openQuickLogin = true
    /**
     * Compared with a LoginStrategy ordinal, so a value equal to LoginStrategy.ALI.ordinal removes
     * Alipay from automatic choice. -1 matches no ordinal, so nothing is skipped.
     */
    private var skipLoginStrategy: Int = -1
    /**
     * Login type of the stored current account, or -1 when there is none. In handleIntent, 2 rules
     * out Alipay and 3 rules out the default method as the first choice.
     */
    private var loginType: Int = -1

    init {
        // 切换账户的时候不注销。
        if (view.getSource() != KEY_SWITCH_ACCOUNT) {
            // The logout runs with empty callbacks, so its success or failure has no effect on
            // this screen.
            logoutSilently()
        }
        QuickLoginHelper.tryQuickLogin(context, false)
        // Runs in init, so loginType is already filled when handleIntent reads it.
        loadLoginType()
    }

    private fun loadLoginType() {
        // With no stored current account the function returns and loginType stays -1. A stored
        // account without loginInfo also gives -1.
        val detail = AccountStorage.getCurrentAccount(context) ?: return
        loginType = detail.loginInfo?.loginType ?: -1
    }

    private fun logoutSilently() {
        LogoutCommand(context, object : LogoutContract.LogoutCallback {
            override fun onLogoutFinish() {
            }

            override fun onFailed(errCode: Int, msg: String) {
            }

            override fun isDestroy(): Boolean {
                return false
            }
        }).execute()
    }

    override fun handleIntent(intent: Intent) {
        var aliLoginSupport = false
        // Any exception from the install check is swallowed, and Alipay is then treated as not
        // installed.
        try {
            aliLoginSupport = AlipayUtils.isAliPayInstalled(context)
        } catch (e: Exception) {
        }
        val userModuleConfig = UserModuleConfigHolder.getConfig()
        val defaultPlatform = MobTechAuthUtil.getPlatformType(context)
        // The stored quick-login phone. An empty value rules out DEFAULT here and keeps QUICK from
        // being kept in switchStrategy.
        val quickAccount = PreferenceHelper
            .getInstance(context, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")

        openQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)
        fromTokenInvalid = intent.getBooleanExtra(KEY_FROM_TOKEN_INVALID, false)
        // A missing extra is stored as an empty string, so ExtendValueStore gets no null from this
        // call.
        val extendValue = intent.getStringExtra("extendValue") ?: ""
        ExtendValueStore.setExtendValue(extendValue)
        skipLoginStrategy = intent.getIntExtra("skipLoginStrategy", -1)
        // Persists the invalid-token flag under "sp_user_login" next to the in-memory field.
        PreferenceHelper.getInstance(
            context,
            "sp_user_login"
        )
            .putBoolean(
                "user_login_is_from_token_invalid",
                fromTokenInvalid
            )

        val argument = Bundle()
        // Without a recommendation, Alipay wins when all of these hold: it is installed, the
        // config allows it (a null config counts as allowed), the user is in the Alipay grey
        // group, Alipay is not skipped and loginType isn't 2. Otherwise DEFAULT wins when a
        // platform type, the quick flag and a stored phone all exist and neither QUICK is skipped
        // nor loginType is 3. Otherwise NORMAL. Any recommendation goes to PREFERENCE. Example:
        // Alipay installed but loginType 2, with a stored phone and openQuickLogin true, gives
        // DEFAULT.
        if (LoginRecommend.NOT_RECOMMEND == UserLoginGreyUtils.getLoginRecommend(context)) {
            if (aliLoginSupport && (userModuleConfig == null || userModuleConfig.useAliPayLogin != false)
                && UserLoginGreyUtils.isAlipayLoginGrey(context) && skipLoginStrategy != LoginStrategy.ALI.ordinal && loginType != 2
            ) {
                // 支付宝登录
                argument.putBoolean(KEY_IS_QUICK_LOGIN, true)
                login(LoginStrategy.ALI)
                AuthTracker.appendPoint("loginStrategy:${LoginStrategy.ALI}")
            } else if (defaultPlatform != null && openQuickLogin && !TextUtils.isEmpty(quickAccount)
                && skipLoginStrategy != LoginStrategy.QUICK.ordinal && loginType != 3
            ) {
                //默认登录方式
                login(LoginStrategy.DEFAULT)
                AuthTracker.appendPoint("loginStrategy:${LoginStrategy.DEFAULT}")
            } else {
                //验证码登录
                login(LoginStrategy.NORMAL)
                AuthTracker.appendPoint("loginStrategy:${LoginStrategy.NORMAL}")
            }
        } else {
            //优先登录方式
            login(LoginStrategy.PREFERENCE)
            AuthTracker.appendPoint("loginStrategy:${LoginStrategy.PREFERENCE}")
        }

        // Runs only if a strategy is current. The bundle carries the invalid-token flag and a
        // hidden back icon, unlike switchStrategy, which shows the icon for NORMAL.
        strategyManager.getCurrentStrategy()?.run {
            argument.putBoolean(KEY_FROM_TOKEN_INVALID, fromTokenInvalid)
            argument.putBoolean(KEY_BACK_ICON_VISIBLE, false)
            applyArguments(argument)
        }
        // Sends the points appended for the chosen strategy.
        AuthTracker.report()
    }

    /**
     * isAlEasyLogin is passed on to startAliPayAuth and handleStrategyRetry. It picks the Alipay
     * recommend activity code and the QUICK-versus-NORMAL fallback.
     */
    override fun startAlipayLogin(isAlEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        view.showLoading()
        // The auth-info request is awaited, and loading is hidden before the result is examined.
        coroutine.launch {
            val response = ServiceFactory2
                .getService(UserLoginApi::class.java)
                .requestAuthBackup(AuthAction())
                .awaitHiResponse()
            view.hideLoading()

            // A response that is neither a success nor an API failure only hides loading; no retry
            // runs.
            when {
                response.isSuccess -> {
                    startAliPayAuth(response.data, isAlEasyLogin)
                }
                response.isApiFailed -> {
                    UserUtils2.reportLoginFailure(
                        context, response.code, response.msg,
                        1, "支付宝登陆授权环节失败"
                    )
                    handleStrategyRetry(isAlEasyLogin, 2)
                }
            }
            // These steps run after the request returns, whatever its outcome. So the click event,
            // the stored begin time and the click tracking follow the network call, not the tap.
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            PreferenceHelper.getInstance(
                context,
                "sp_user_login_action_begin_time_config"
            ).putString(
                "user_login_action_begin_time",
                UserUtils2.formatDateTime(Date())
            )
            trackAliLoginClick()
        }
    }

    /**
     * 获取授权信息后发起微信授权
     */
    override fun startWeChatLogin(isWeChatEasyLogin: Boolean) {
        // Same auth-info request as the Alipay flow; its data goes to startWeChatAuth.
        UserLoginUbt.initLoginTag()
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2
                .getService(UserLoginApi::class.java)
                .requestAuthBackup(AuthAction())
                .awaitHiResponse()

            view.hideLoading()

            when {
                response.isSuccess -> {
                    startWeChatAuth(response.data, isWeChatEasyLogin)
                }
                response.isApiFailed -> {
                    // The context is cast to LoginActivity. The failure is shown and a fallback
                    // runs only while that activity is neither destroyed nor finishing.
                    if (context != null && !(context as LoginActivity).isDestroyed
                        && !(context as LoginActivity).isFinishing
                    ) {
                        view.showMessage(context.getString(R.string.we_chat_login_failure))
                        // Action 4 marks a WeChat failure. handleStrategyRetry acts on it only
                        // under the WE_CHAT or PREFERENCE strategy.
                        handleStrategyRetry(null, 4)
                    }
                }
            }
        }
    }

    // 登录失败后按当前登录方式切换到其他登录方式
    private fun handleStrategyRetry(aliLoginSupport: Boolean? = false, fromAction: Int?) {
        // Nothing happens without a current strategy. WE_CHAT moves to NORMAL only for action 4.
        // ALI moves only for action 2: to QUICK when aliLoginSupport is true, and to NORMAL when
        // it is false or null. Other strategies stay as they are.
        strategyManager.getCurrentStrategy()?.run {
            when (getStrategyType()) {
                LoginStrategy.WE_CHAT -> {
                    if (fromAction != null && fromAction == 4) {
                        switchStrategy(LoginStrategy.NORMAL)
                    }
                }
                LoginStrategy.ALI -> {
                    if (fromAction != null && fromAction == 2) {
                        // QUICK is not final here: switchStrategy resolves it to QUICK, ALI,
                        // WE_CHAT or NORMAL from current conditions.
                        switchStrategy(
                            if (aliLoginSupport ?: false) {
                                LoginStrategy.QUICK
                            } else {
                                LoginStrategy.NORMAL
                            }
                        )
                    }
                }
                // PREFERENCE falls back to QUICK at once when there is no stored account, no login
                // info or login type 0. Otherwise it falls back only when the failing action
                // equals the last login type. Example: last type 2 with an Alipay failure (action
                // 2) switches to QUICK, while a WeChat failure (action 4) keeps PREFERENCE.
                LoginStrategy.PREFERENCE -> {
                    val detail = AccountStorage.getCurrentAccount(this@LoginPresenter2.context)
                    val lastLoginInfo = detail?.loginInfo
                    if (detail == null
                        || lastLoginInfo == null
                        || lastLoginInfo.loginType == 0
                    ) {
                        switchStrategy(LoginStrategy.QUICK)
                    } else {
                        if (fromAction != null && fromAction == lastLoginInfo.loginType) {
                            switchStrategy(LoginStrategy.QUICK)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 开始微信授权
     */
    private fun startWeChatAuth(
        authInfo: AuthInfo?,
        aliLoginSupport: Boolean
    ) {
        // When WeChat isn't installed, a toast and a fallback with action 4 replace the auth call.
        // The method returns here even when context is null.
        val isSupportedWx = PackageUtils
            .isPackageInstalled(context, AuthConfig.wechatPackage)
        if (!isSupportedWx) {
            if (context != null) {
                HMUIToast.toastFail(
                    context, context
                        .getString(R.string.user_str_wechat_not_install)
                )
                handleStrategyRetry(null, 4)
            }
            return
        }
        // The request JSON uses WeChatConstant.authType as both key and value, next to the scope
        // and state entries.
        val json = JSONObject()
        json.put(WeChatConstant.authType, WeChatConstant.authType)
        json.put(WeChatConstant.keyScope, WeChatConstant.scope)
        json.put(WeChatConstant.keyState, WeChatConstant.state)
        WeChatAuthManager.startAuth(
            context, json,
            object : AuthResultCallback {
                // A null result is ignored and the screen stays as it was. For a non-null result,
                // reset runs before the activity check.
                override fun onResult(result: JSONObject?) {
                    if (result != null) {
                        WeChatAuthManager.reset()
                        if (context != null && !(context as LoginActivity).isDestroyed
                            && !(context as LoginActivity).isFinishing
                        ) {
                            // A missing or non-integer error code reads as -1 and so lands in the
                            // generic failure branch.
                            val errorCode = try {
                                result.getInt(WeChatConstant.keyErrCode)
                            } catch (e: Exception) {
                                -1
                            }
                            when {
                                // Refusal (-4) and cancel (-2) only show a toast and keep the
                                // current strategy. Any other non-zero code also falls back
                                // through handleStrategyRetry, and 0 goes on to the server login.
                                errorCode == -4 -> {
                                    HMUIToast.toastFail(
                                        context,
                                        context.getString(R.string.auth_login_refuse)
                                    )
                                }
                                errorCode == -2 -> {
                                    //用户取消
                                    HMUIToast.toastFail(
                                        context,
                                        context.getString(R.string.auth_login_cancel)
                                    )
                                }
                                errorCode != 0 -> {
                                    HMUIToast.toastFail(
                                        context, context
                                            .getString(R.string.we_chat_login_failure)
                                    )
                                    handleStrategyRetry(null, 4)
                                }
                                else -> {
                                    loginWeChat(result)
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun loginWeChat(authResult: JSONObject?) {
        // A null result or a missing code gives an empty string, which is still sent in the
        // request.
        val code = getJsonValue(authResult, WeChatConstant.keyCode, "")
        wechatPresenter.requestWeChatLogin(
            WeChatLoginAction(wechatCode = code),
            object : WeChatLoginPresenter2.WeChatLoginResultCallback {
                override fun onStart() {
                    UserLoginUbt.userModuleExpose(
                        context,
                        UserLoginUbt.getLoginGuid(), "微信登录"
                    )
                }

                // Reports the result for each response, next to onSuccess or onApiFailed.
                override fun onResponse(response: HiResponse<LoginInfo>) {
                    UserLoginUbt.userResultExpose(
                        context, UserLoginUbt.getLoginGuid(), "微信登录"
                        , response?.isSuccess.toString()
                        , response?.code.toString()
                        , response?.msg,
                        loginDuration = UserLoginUbt.getLoginDuration()//耗时
                    )
                }

                override fun onSuccess(response: HiResponse<LoginInfo>) {
                    // Action 4 marks this as a WeChat login for loginHelper.
                    loginWithInfo(4, response?.data)
                }

                override fun onApiFailed(response: HiResponse<LoginInfo>) {
                    if (response != null)
                        onWeChatLoginFailed(response.code, response.msg)
                }
            })
    }

    /**
     * 微信登录失败，提示后切换登录方式
     */
    private fun onWeChatLoginFailed(errorCode: Int, msg: String?) {
        // Unlike the other checks here, this one casts the view, not the context, to
        // LoginActivity.
        if (!((view as LoginActivity).isDestroyed)
            && !((view as LoginActivity).isFinishing)
        ) {
            // Falls back to the generic WeChat failure text when the server gave no message.
            if (TextUtils.isEmpty(msg)) {
                HMUIToast.toastFail(context, context.getString(R.string.we_chat_login_failure))
            } else {
                HMUIToast.toastFail(context, msg!!)
            }
            handleStrategyRetry(null, 4)
        }
    }

    private fun loginWithInfo(loginAction: Int, loginInfo: LoginInfo?) {
        loginHelper.login(loginAction, loginInfo)
    }

    private fun trackAliLoginClick() {
        val strategy = strategyManager.getCurrentStrategy()
        // The click is filed under the one-tap login page when the current strategy is QUICK.
        // Otherwise, including when there is no strategy, it goes under the plain login page.
        if (strategy != null && strategy.getStrategyType() == LoginStrategy.QUICK) {
            UbtUtil.addPlatformClickBtn(
                "APP_一键登录页",
                "APP_登录_支付宝快登",
                null
            )
        } else {
            UbtUtil.addPlatformClickBtn(
                "APP_登录页",
                "APP_登录_支付宝快登",
                null
            )
        }
    }

    private fun startAliPayAuth(authInfo: AuthInfo?, aliLoginSupport: Boolean) {
        view.hideLoading()
        // With null auth info or an empty infoStr nothing else happens: no message and no
        // fallback.
        if (authInfo != null && !TextUtils.isEmpty(authInfo.infoStr)) {
            val aliPayAuthInfo = AliPayAuthInfo()
            aliPayAuthInfo.setOrderInfo(authInfo.infoStr)
            // A null Alipay platform shows a message and returns without a fallback, unlike an
            // authorization failure.
            val aliPayPlatform = HelloThirdPartyAuth.getTargetPlatform(
                "ALIPAY"
            ) as AliPayPlatform?
            if (aliPayPlatform == null) {
                view.showMessage(getString(R.string.ali_login_platform_null))
                return
            }
            aliPayPlatform.startAuth(context, aliPayAuthInfo,
                object : AuthListener<Any> {
                    override fun onSuccess(authInfo: Any?) {
                        // The result is cast to AliAuthResultModel, and its authCode, possibly
                        // null, goes to loginWithAuthToken.
                        onAliAuthResult(authInfo as AliAuthResultModel?)
                    }

                    private fun onAliAuthResult(resultModel: AliAuthResultModel?) {
                        loginWithAuthToken(resultModel?.authCode, aliLoginSupport)
                    }

                    // An empty platform message is replaced by the platform-missing text. The
                    // failure is then reported, logged and passed to handleStrategyRetry as action
                    // 2.
                    override fun onFailed(code: String, errMsg: String) {
                        view.showMessage(
                            if (TextUtils.isEmpty(errMsg)) {
                                getString(R.string.ali_login_platform_null)
                            } else {
                                errMsg
                            }
                        )
                        UserUtils2.reportLoginFailure(
                            context, code, errMsg,
                            1, "支付宝登陆授权环节失败"
                        )
                        Logger.e("Login ali fail , code:$code, msg:$errMsg")
                        handleStrategyRetry(aliLoginSupport, 2)
                    }
                })
        }
    }

    /**
     * 阿里支付授权登陆
     */
    private fun loginWithAuthToken(
        authToken: String?,
        aliLoginSupport: Boolean
    ) {
        // When true the request carries the Alipay recommend activity code; otherwise it carries
        // an empty string.
        val activityCode = if (aliLoginSupport) "RECMD_ALIPAY" else ""
        aliLoginController.login(
            LoginAuthAction(
                authToken, ChannelUtil.getChannel(getContext()), activityCode
            ),
            object : AllLoginControl.AllLoginCallback {
                override fun onSuccess(response: HiResponse<LoginInfo?>) {
                    // Only the data is used; handleQuickLoginResult rejects null data or an empty
                    // token.
                    handleQuickLoginResult(response?.data)
                }

                override fun onFailure(response: HiResponse<LoginInfo?>) {
                    UserLoginUbt.userResultExpose(
                        context, UserLoginUbt.getLoginGuid(), "支付宝登录"
                        , response?.isSuccess.toString()
                        , response?.code.toString()
                        , response?.msg,
                        loginDuration = UserLoginUbt.getLoginDuration()//耗时
                    )
                    // In the recommend case a second result event goes to the Alipay-specific page
                    // and module ids, besides the general one above.
                    if (aliLoginSupport) {
                        UserLoginUbt.userResultExpose(
                            context, UserLoginUbt.getLoginGuid(),
                            "支付宝登录"
                            , response?.isSuccess.toString()
                            , response?.code.toString()
                            , response?.msg,
                            pageId = "usr_Alipay_Login_Page",
                            moduleId = "usr_alipay_login_result",
                            contentId = "usr_alipay_login_result",
                            loginDuration = UserLoginUbt.getLoginDuration()//耗时
                        )
                    }
                }

                override fun onStart() {
                    UserLoginUbt.userModuleExpose(
                        context,
                        UserLoginUbt.getLoginGuid(), "支付宝登录"
                    )
                }

                // A null response or a success ends here. Otherwise every response is passed to
                // handleAliLoginError with its code.
                override fun onResponse(response: HiResponse<LoginInfo?>) {
                    if (response?.code == null || response.isSuccess) {
                        return
                    }
                    handleAliLoginError(
                        response.data, response.code, response.msg, aliLoginSupport
                    )
                }
            })
    }

    private fun handleQuickLoginResult(loginInfo: LoginInfo?) {
        view.hideLoading()
        // Null data or an empty token shows the quick-login failure and stops, without any
        // fallback.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        // For a first login, the attribution, signup and register events fire before the login is
        // completed.
        if (loginInfo.isUserFirstLogin) {
            //归因
            AttributionEventHelper.addAttributionEvent(
                "market_register",
                loginInfo.guid
            )
            //注册事件
            UbtUtil.addPlatformCustomEvent(
                "signup",
                null
            )
            UserUtils2.reportUserEvent(
                context, CollectionUtils2.convert(loginInfo.guid),
                "__register"
            )
        }
        // Action 2 matches the number used for Alipay failures in handleStrategyRetry. Logins with
        // a verified token also end here.
        loginHelper.login(2, loginInfo)

    }

    private fun handleAliLoginError(
        loginInfo: LoginInfo?, errCode: Int, errMsg: String?,
        aliLoginSupport: Boolean? = false
    ) {
        Logger.e("Login ali fail , code:$errCode,mobile:${loginInfo?.mobile},msg:$errMsg")

        // The error code picks the next step: 6005 opens identity verification, 51000 drops to a
        // phone-number method, 7000 asks for an SMS or voice code and 7001 confirms the phone.
        // Every other code is reported and falls back.
        when (errCode) {
            //需要打开验证页面
            6005 -> loginWithVerify(
                loginInfo?.authUrl,
                loginInfo?.authToken,
                null
            )

            // Picks DEFAULT when a platform type exists and openQuickLogin is set, without the
            // stored-phone check that handleIntent makes; otherwise NORMAL.
            51000 -> {
                errMsg?.run {
                    if (isNotEmpty()) {
                        onFailed(errCode, this)
                    }
                }
                val defaultPlatform = MobTechAuthUtil.getPlatformType(
                    context
                )
                if (defaultPlatform != null && openQuickLogin) {
                    login(LoginStrategy.DEFAULT)
                    AuthTracker.appendPoint("loginStrategy:${LoginStrategy.DEFAULT}")
                } else {
                    login(LoginStrategy.NORMAL)
                    AuthTracker.appendPoint("loginStrategy:${LoginStrategy.NORMAL}")
                }
            }

            //需要二次验证
            7000 -> {
                Logger2.log("Login ali fail , code:$errCode,mobile:${loginInfo?.mobile},verifyType:${loginInfo?.verifyType}")
                errMsg?.run {
                    if (isNotEmpty()) {
                        onFailed(errCode, this)
                    }
                }
                // A null login info or an unknown verify type leaves the user on this screen after
                // the message.
                openVerifyType(loginInfo)
            }

            //确认手机号
            7001 -> {
                Logger2.log("Login ali fail , code:$errCode,mobile:${loginInfo?.mobile}")
                val bundle = Bundle().apply {
                    putSerializable("LoginInfo", loginInfo)
                }
                // Passes the whole LoginInfo as a serializable extra, then finishes the login
                // screen.
                UserConfirmPhoneActivity.start(context, bundle)
                view?.finish()
            }

            else -> {
                onFailed(errCode, errMsg)
                UserUtils2.reportLoginFailure(
                    context, errCode, errMsg,
                    1, "支付宝登陆授权环节失败"
                )
                // Passes the recommend flag through, so a recommended Alipay failure falls back
                // toward QUICK instead of NORMAL.
                handleStrategyRetry(aliLoginSupport, 2)
            }
        }
    }

    // 按验证方式发送短信验证码或打开语音验证码页
    private fun openVerifyType(loginInfo: LoginInfo?) {
        // Only the two verify types below act. Any other value, or a null info or type, does
        // nothing.
        loginInfo?.verifyType?.run {
            when {
                this == "sms_verification_code" -> {
                    requestSmsCode(loginInfo.mobile)
                }

                this == "voice_verification_code" -> {
                    openVoiceCode(loginInfo.mobile)
                }
            }
        }
    }

    // 发送验证码，成功后打开验证码页，错误码115时改用语音验证码
    private fun requestSmsCode(mobile: String) {
        // Results are observed on the main thread, because both outcomes may open an activity.
        ServiceFactory2.getService(UserLoginApi::class.java)
            .requestCaptcha(CaptchaAction(null, mobile, "1"))!!
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<CaptchaInfo>(this) {
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    Logger2.log("Login ali sendCodeV2 success , mobile:$mobile")
                    // A successful call whose data is not ok opens nothing and shows nothing.
                    if (data.isOk) {
                        openVerificationCode(mobile)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    Logger2.log("Login ali sendCodeV2 fail , code:$code,mobile:$mobile")
                    // Code 115 switches to the voice code page; any other failure goes to
                    // onFailed.
                    if (code != 115) {
                        this@LoginPresenter2.onFailed(code, msg)
                    } else {
                        openVoiceCode(mobile)
                    }
                }
            })
    }

    private fun openVerificationCode(mobile: String) {
        // Both code pages open with the same number 6 and then finish the login screen.
        VerificationCodeActivity.openActivity(context, mobile, 6)
        view?.finish()
    }

    private fun openVoiceCode(mobile: String) {
        VoiceCodeActivity.startVoiceCodeActivity(context, mobile, 6)
        view?.finish()
    }

    private fun loginWithVerify(
        authUrl: String?,
        authToken: String?,
        extraParam: String?,
        aliLoginSupport: Boolean? = false
    ) {
        // Both values are required. If either is null or empty, the quick-login failure message
        // shows and verification is not attempted.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        // On success the verified token goes to loginWithToken; on failure only a message shows.
        VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, extraParam, { token -> loginWithToken(token, aliLoginSupport) },
            { view.showMessage(getString(R.string.user_string_account_verify_fail)) })
    }

    private fun loginWithToken(authToken: String?, isRecommend: Boolean? = false) {
        view.showLoading()
        coroutine.launch {
            // Success ends like an Alipay login. An API failure reuses the Alipay error handling,
            // so a 7001 here still opens phone confirmation. Other outcomes only hide loading.
            val response = VerifyLoginHelper.verifyLogin(authToken, context)
            view.hideLoading()
            if (response.isSuccess) {
                handleQuickLoginResult(response.data)
            } else if (response.isApiFailed) {
                handleAliLoginError(
                    response.data, response.code, response.msg, isRecommend)
            }
        }
    }

    override fun login(loginStrategy: LoginStrategy) {
        // Selection must come first, because getCurrentFragment looks up the fragment class of the
        // newly selected strategy.
        strategyManager.selectStrategy(loginStrategy)
        strategyManager.attachFragment(getCurrentFragment())
    }


    override fun switchStrategy(curLoginStrategy: LoginStrategy) {
        var aliLoginSupport = false
        try {
            aliLoginSupport = AlipayUtils.isAliPayInstalled(context)
        } catch (e: java.lang.Exception) {
        }
        val userModuleConfig = UserModuleConfigHolder.getConfig()
        val quickAccount = PreferenceHelper
            .getInstance(context, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")
        // Only QUICK is evaluated again; any other strategy is used as given. QUICK stays when the
        // quick flag and a stored phone are set and QUICK is not skipped. Otherwise the
        // recommendation picks ALI (if installed, allowed and not skipped, else NORMAL) or WE_CHAT
        // (if the config allows it), and else NORMAL. Example: no stored phone, WECHAT_RECOMMEND
        // and a null config give WE_CHAT.
        val switchStrategy: LoginStrategy = if (curLoginStrategy == LoginStrategy.QUICK) {
            when {
                (openQuickLogin && !TextUtils.isEmpty(quickAccount)
                        && skipLoginStrategy != LoginStrategy.QUICK.ordinal) -> {
                    LoginStrategy.QUICK
                }
                UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.ALI_RECOMMEND -> {
                    if (aliLoginSupport && (userModuleConfig == null || userModuleConfig.useAliPayLogin != false)
                        && skipLoginStrategy != LoginStrategy.ALI.ordinal
                    ) {
                        LoginStrategy.ALI
                    } else {
                        LoginStrategy.NORMAL
                    }
                }
                UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.WECHAT_RECOMMEND
                        && (userModuleConfig == null || userModuleConfig.useWeChatLogin != false) -> {
                    LoginStrategy.WE_CHAT
                }
                else -> {
                    LoginStrategy.NORMAL
                }
            }
        } else {
            curLoginStrategy
        }
        login(switchStrategy)

        strategyManager.getCurrentStrategy()?.run {
            val bundle = Bundle()
            bundle.putBoolean(KEY_FROM_TOKEN_INVALID, fromTokenInvalid)
            // NORMAL reached by a switch shows the back icon, which handleIntent hides. ALI here
            // sets the quick-login flag false, where handleIntent set it true.
            if (switchStrategy == LoginStrategy.NORMAL) {
                bundle.putBoolean(KEY_BACK_ICON_VISIBLE, true)
            }
            if (switchStrategy == LoginStrategy.ALI) {
                //支付宝登录时为false
                bundle.putBoolean(KEY_IS_QUICK_LOGIN, false)
            }
            applyArguments(bundle)
        }
    }

    private fun getCurrentFragment(): Fragment? {
        // Returns null when the manager has no fragment class or the view has no fragment of that
        // class.
        return strategyManager.getFragmentClass()?.let { view?.findFragment(it) }
    }


    /**
     * Each back press on this screen tells the account service the login was cancelled. When it
     * opened from an invalid token, it also sends the user home, through onBack.
     */
    override fun onBackPressed() {
        val accountService =
            Router.getService(AccountService::class.java)
        accountService?.notifyLoginCancel()
        onBack()
    }

    override fun onBack() {
        // Only an invalid-token entry goes home, resetting unread counts first; otherwise this
        // does nothing.
        if (fromTokenInvalid) {
            UnreadBadgeManager.resetUnreadCounts()
            Router.openPath(context, "/app/home")
        }
    }

    /**
     * Supports only Int and String. For any other T, a null json, a missing key or a value of the
     * wrong type, the default comes back. Example: a result without the code key yields "" in
     * loginWeChat.
     */
    private inline fun <reified T> getJsonValue(json: JSONObject?, key: String, defaultValue: T): T {
        if (json == null) {
            return defaultValue
        }
        var value = defaultValue
        try {
            if (T::class.java == Int::class.java) {
                value = json.getInt(key) as T
            } else if (T::class.java == String::class.java) {
                value = json.getString(key) as T
            }
        } catch (e: Exception) {
        }
        return value
    }

    companion object {
        /**
         * Used both as the intent extra read in handleIntent and as the argument key given to
         * strategy fragments.
         */
        const val KEY_FROM_TOKEN_INVALID = "isFromTokenInValid"
        const val KEY_BACK_ICON_VISIBLE = "isBackIconVisible"
        const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
        /**
         * Compared with view.getSource() in init to skip the silent logout when switching
         * accounts.
         */
        const val KEY_SWITCH_ACCOUNT = "switchAccount"
        /**
         * Set true for Alipay chosen in handleIntent and false for Alipay reached through
         * switchStrategy.
         */
        const val KEY_IS_QUICK_LOGIN = "isQuickLogin"
    }
}
