/*
 * Drives a one-tap carrier login screen: user actions wait behind an agreement dialog until the
 * protocol box is checked, then a carrier token is obtained from a third-party auth platform and
 * exchanged with the backend. Backend failures are routed by code to a swipe captcha, identity
 * verification, an SMS or voice code screen, or a switch to another login strategy through
 * loginCallback. A successful login is handed to an inner LoginPresenter, whose jump listener
 * hides the loading dialog and finishes the page. The state shared across these paths is
 * protocolChecked, the cached agreement dialogs, the lazy loading dialog and fromTokenInvalid.
 * bindQuickContext has to run first, or every strategy switch is silently dropped.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.hiubt.UbtTracker as HiUbt
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.router.Router
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.callback.LoginStrategyCallback
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.gateway.ServiceProvider2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.UserUtils2
import com.hello.rover.R
import com.cytavel.wechatauth.config.AuthConfig
import com.cytavel.wechatauth.util.PackageUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * view is a nullable var because detachPageView clears it, and every call on it uses a safe call,
 * so callbacks that arrive after detaching reach no screen.
 */
class QuickLoginPresenter(context: Context, var view: QuickLoginContract.QuickLoginView?) : BasePresenter(context, view as ContextView?), QuickLoginContract {
    /**
     * Set only by bindQuickContext; while null, strategy switches and onComplete do nothing.
     */
    private  var loginCallback: LoginStrategyCallback?=null
    /**
     * Flipped only by toggleProtocolCheck; while false, the phone, WeChat and Alipay actions open
     * an agreement dialog instead of running.
     */
    private var protocolChecked = false
    /**
     * Read from the saved bundle by restoreQuickState; when true, a successful login also opens
     * the home route before the page finishes.
     */
    private var fromTokenInvalid = false
    /**
     * Each agreement dialog is built on first need, then reused until detachPageView drops it.
     */
    private var alipayDialog: EasyBikeDialog? = null
    private var phoneDialog: EasyBikeDialog? = null
    private var wechatDialog: EasyBikeDialog? = null
    /**
     * The same view is cast to LoginContract.LoginView, so a non-null view that does not implement
     * that contract makes the cast throw when the delegate first runs.
     */
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(context, this.view as LoginContract.LoginView?) }
    /**
     * Needs context to be a BaseActivity; otherwise the cast throws the first time the captcha is
     * shown.
     */
    private val swipeCaptcha: HelloSwipeCaptcha by lazy { HelloSwipeCaptcha(context as BaseActivity, FingerprintUtils.getFingerprintHash(context)) }
    /**
     * Read once at construction and used only for the optional custom check icons.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()

    /**
     * Registering the listener touches loginPresenter, so the lazy delegate is created during
     * construction.
     */
    init {
        loginPresenter.setJumpListener({
            this.view?.setQuickLoginEnabled(false)
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            if (fromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
            this.view?.finish()
        })
    }

    /**
     * Lazy, so the non-cancellable dialog is created only when it is first shown or hidden.
     */
    private val loadingDialog: HMUILoadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(context)}

    /**
     * A null context or one that is not a LoginStrategyCallback makes this cast throw.
     */
    override fun bindQuickContext(context: Context?) {
        loginCallback = context as LoginStrategyCallback
    }

    //一键登录
    override fun onClickLogin(phone: String?, operatorType: String?) {
        // The tracking below runs on every tap, whether the dialog is shown or the login starts
        // right away.
        showPhoneConfirmDialog(operatorType, phone)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_One_click_login", phone)
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "一键登录")
    }

    /**
     * Shows the loading dialog, then resolves the SDK type and carrier; when a QuickLoginPlatform
     * exists for that type, it starts the asynchronous token auth, and otherwise it falls back to
     * the normal login. A token continues into requestQuickLogin; an auth failure hides the
     * loading and goes to the error routing.
     */
    private fun startQuickLogin(phone: String?) {
        UserLoginUbt.initLoginTag()
        // Stays null unless a platform is found, and that null is what triggers the fallback
        // below.
        var platform: QuickLoginPlatform? = null
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.login_wait_info))

        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val operatorType = MobTechAuthUtil.getPlatformType(context)

        if (sdkType != null) {
            UserLoginUbt.onExchangeTokenExpose(context)
            // A non-null object that is not a QuickLoginPlatform makes this cast throw instead of
            // giving null.
            val targetPlatform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
            if (targetPlatform != null) {
                targetPlatform.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(result: String?) {
                        // Only a non-null token is exchanged with the backend.
                        if (result != null) {
                            requestQuickLogin(phone, result, sdkType, operatorType)
                            UserLoginUbt.onExchangeTokenResultExpose(context, null, null, "true")
                        }
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        handleQuickLoginError(code, errMsg)
                        UserLoginUbt.onExchangeTokenResultExpose(context, code, errMsg, "false")
                    }
                })
                platform = targetPlatform
            }
        }

        // startAuth returns before its listener fires, so this check depends only on whether a
        // platform was found, not on the auth outcome.
        if (platform == null) {
            fallbackToNormalLogin()
        }
    }

    private fun fallbackToNormalLogin() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
        loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
    }

    /**
     * Chooses the next strategy from the recommendation: WeChat recommended gives WE_CHAT when the
     * WeChat package is installed and NORMAL when it is not; Ali recommended gives ALI when Alipay
     * is installed and NORMAL when it is missing or the check throws; anything else gives NORMAL.
     * For example, Ali recommended with Alipay absent switches to NORMAL, shows the message and
     * tracks the error.
     */
    private fun handleQuickLoginError(code: String?, msg: String?) {
        if (UserLoginGreyUtils.getLoginRecommend(context) === UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND) {
            if (PackageUtils.isPackageInstalled(context, AuthConfig.wechatPackage)) {
                loginCallback?.onLoginStrategy(LoginStrategy.WE_CHAT)
            } else {
                loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
            }
        } else if (UserLoginGreyUtils.getLoginRecommend(context) === UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND) {
            try {
                if (ThirdPartyAppUtils.isAlipayInstalled(context)) {
                    loginCallback?.onLoginStrategy(LoginStrategy.ALI)
                } else {
                    loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
                }
            } catch (e: Exception) {
                loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
            }
        } else {
            loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
        }

        // The user always sees this fixed text; the msg argument reaches only the tracking event.
        view?.showMessage(getString(R.string.quick_login_error_mobile))

        val hiEvent = UbtEvent("apmError_onelogin", "usr")
        hiEvent.addParam("errorCode", code)
        hiEvent.addParam("errorMsg", msg)
        val extendValue = ExtendValueStore.getExtendValue()
        // extend_value is added only when the store holds a non-empty value.
        if (!TextUtils.isEmpty(extendValue)) {
            hiEvent.addParam("extend_value", extendValue)
        }
        HiUbt.getInstance().track(hiEvent)
    }

    /**
     * Builds the exchange request from the carrier result. For CMCC the result is the raw token
     * with cardNumType "1". For any other platform it must be a JSON object, parsed for processId,
     * token, authCode and opToken with cardNumType "6"; optString gives "" for missing keys, so
     * {"token":"t"} yields userToken "t" and empty values for the other three.
     */
    private fun requestQuickLogin(phone: String?, result: String, platformType: String, operatorType: String?) {
        coroutine.launch {
            val userLoginApi = ServiceFactory2.getService(UserLoginApi::class.java)
            val request = QuickLoginRequest()
            request.ssid = UserUtils2.getOrCreateSsid(context)
            if (platformType == "CMCC") {
                request.userToken = result
                request.cardNumType = "1"
            } else {
                val resultRes = JSONObject(result)
                request.processId = resultRes.optString("processId")
                request.userToken = resultRes.optString("token")
                request.authCode = resultRes.optString("authCode")
                request.opToken = resultRes.optString("opToken")
                request.cardNumType = "6"
            }
            // CM maps to 0, CU to 1 and CT to 2; any other operator leaves mobileType at the
            // request's default.
            if ("CM" == operatorType) {
                request.mobileType = 0
            } else if ("CT" == operatorType) {
                request.mobileType = 2
            } else if ("CU" == operatorType) {
                request.mobileType = 1
            }

            request.adCode = LocationManager.getInstance().getAdCode2()
            request.cityCode = LocationManager.getInstance().getCityCode2()
            request.latitude = LocationManager.getInstance().getLatLng().latitude.toString()
            request.longitude = LocationManager.getInstance().getLatLng().longitude.toString()
            request.clientId = DeviceUtils2.getClientId(context)
            // Suspends in the presenter's coroutine until the backend answers.
            val response = userLoginApi.requestQuickLogin(request).awaitHiResponse()

            // When a response is neither a success nor an API failure, only the loading dialog is
            // hidden, so no strategy switch happens here.
            if (response.isSuccess) {
                onLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                onLoginFailed(response.data, response.code, response.msg, phone, result, platformType)
            } else {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            }

            // Tracking runs for every outcome, with the success flag as "true" or "false" and the
            // code as text.
            val isSuccess = response.isSuccess.toString()
            val code = response.code.toString()
            val msg = response.msg
            val loginDuration = UserLoginUbt.getLoginDuration()
            UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "一键登录", isSuccess, code, msg, loginDuration = loginDuration)
        }
    }

    /**
     * Hands the login data to loginPresenter with type 3, matching the loginType "3" tracked
     * below; the extra registration events fire only on a user's first login.
     */
    private fun onLoginSuccess(data: LoginInfo) {
        loginPresenter.login(3, data)
        if (data.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", data.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils2.reportUserEvent(context, CollectionUtils2.encode(data.guid), "__register")
        }

        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录成功", null)
        val params = HashMap<String, String>()
        params["loginType"] = "3"
        UbtUtil.addPlatformCustomEvent("user.login.success", params)
    }

    /**
     * Picks the next step from the failure code. The loading dialog is hidden after every branch,
     * including after the captcha is shown.
     */
    private fun onLoginFailed(data: LoginInfo?, code: Int, msg: String?, phone: String?, result: String, platformType: String) {
        when (code) {
            // Code 99 asks for the swipe captcha. The quick login runs again once it is passed.
            99 -> {
                showSwipeCaptcha(phone, result, platformType)
            }
            // The account has to pass an identity verification first
            6005 -> {
                verifyAccountAndLogin(data?.authUrl, data?.authToken, phone, result, platformType)
            }
            // The account has to log in with an SMS or voice code
            7000 -> {
                Logger2.info("Login fail , code:" + code + ",mobile:" + data?.mobile + ",verifyType:" + data?.verifyType)
                // May start an SMS request or open the voice code screen; a non-empty server
                // message is then also passed to onFailed.
                handleVerifyType(data)
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
            }
            else -> {
                // Any other code gets the strategy switch and the generic message, with the code
                // tracked as text.
                handleQuickLoginError(code.toString(), msg)
            }
        }
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
    }

    /**
     * Requests an SMS code on the main thread, with the subscription bound through autoDispose. A
     * success with isOk opens the code entry screen, and isOk false does nothing more. A failure
     * with code 115 falls back to the voice code screen, and any other code goes to onFailed.
     */
    private fun sendSmsCaptcha(mobile: String) {
        val api = ServiceProvider2.getService(UserLoginApi::class.java)
        val request = CaptchaAction(null, mobile, "1")
        api.requestCaptcha(request)!!
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ApiObserver<CaptchaInfo>(this) {
                    override fun onApiSuccess(data: CaptchaInfo) {
                        super.onApiSuccess(data)
                        if (data.isOk) {
                            Logger2.info("Login sendCodeV2 success ,mobile:$mobile")
                            openVerificationCode(mobile)
                        }
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        Logger2.info("Login sendCodeV2 fail , code:$code,mobile:$mobile,msg:$msg")
                        when (code) {
                            115 -> openVoiceCode(mobile)
                            else -> this@QuickLoginPresenter.onFailed(code, msg)
                        }
                    }
                })
    }

    /**
     * Only these two verifyType values act; a null or unknown type does nothing.
     */
    private fun handleVerifyType(data: LoginInfo?) {
        data?.verifyType?.let {
            when (it) {
                "sms_verification_code" -> sendSmsCaptcha(data.mobile)
                "voice_verification_code" -> openVoiceCode(data.mobile)
            }
        }
    }

    /**
     * Both code screens receive 6 as their source and then finish this page, so the user leaves
     * the quick login.
     */
    private fun openVerificationCode(mobile: String) {
        VerificationCodeActivity.startWithPhoneAndFrom(context, mobile, 6)
        view?.finish()
    }

    private fun openVoiceCode(mobile: String) {
        VoiceCodeActivity.startVoiceCodeActivity(context, mobile, 6)
        view?.finish()
    }


    /**
     * Identity verification needs both authUrl and authToken. A passed check yields a token that
     * logs in again, and a failed check only shows a message without switching strategy. If either
     * value is missing or empty, the generic quick-login error path runs with an empty code.
     */
    private fun verifyAccountAndLogin(authUrl: String?, authToken: String?, phone: String?, result: String, platformType: String) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            VerifyLoginHelper.verifyIdentity(
                    context,
                    authUrl,
                    authToken,
                    phone,
                    { token: String -> loginWithAuthToken(token, phone, result, platformType) },
                    { view?.showMessage(getString(R.string.user_string_account_verify_fail)) })
            return
        }
        handleQuickLoginError("", getString(R.string.login_quick_login_fail))
    }

    /**
     * Uses the view's own loading indicator rather than loadingDialog. The result goes through the
     * same success and failure handlers, so another 99 or 6005 starts those flows again; any other
     * outcome ends after the loading is hidden.
     */
    private fun loginWithAuthToken(authToken: String, phone: String?, result: String, platformType: String) {
        view?.showLoading()
        coroutine.launch {
            val response = VerifyLoginHelper.verifyLogin(authToken, context)
            view?.hideLoading()
            if (response.isSuccess) {
                onLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                onLoginFailed(response.data, response.code, response.msg, phone, result, platformType)
            }
        }
    }

    // Runs the quick login again once the swipe captcha is passed
    private fun showSwipeCaptcha(phone: String?, result: String, type: String?) {
        // On success it resends the original carrier result, but reads the SDK type and operator
        // again; if no SDK type is found now, nothing is sent.
        swipeCaptcha.show(object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                // Nothing runs once the activity is closing; a context that is not a BaseActivity
                // makes the cast throw.
                if (isActivityFinishing(context as BaseActivity)) {
                    return
                }
                val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
                val operatorType = MobTechAuthUtil.getPlatformType(context)
                if (sdkType != null) {
                    requestQuickLogin(phone, result, sdkType, operatorType)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                if (isActivityFinishing(context as BaseActivity)) {
                    return
                }
                // Code 2000 is replaced by a string resource, and any other code keeps the
                // listener's message or "". Either way handleQuickLoginError shows its own fixed
                // text, so onFail(2000, "x") tracks errorCode "2000" with the resource text as
                // errorMsg.
                val message = if (code == 2000) {
                    getString(R.string.swipe_captcha_request_error)
                } else {
                    msg ?: ""
                }
                handleQuickLoginError(code.toString(), message)
            }
        })
    }

    override fun openCarrierAgreement(platformType: String) {
        LoginProtocolHelper.openCarrierAgreement(context, platformType)
    }

    override fun getCarrierAgreementText(platformType: String): String {
        return LoginProtocolHelper.getCarrierAgreementText(context, platformType)
    }

    /**
     * Reports QUICK as the active strategy once the page has set itself up.
     */
    override fun onQuickLoginInit() {
        loginCallback?.onLoginStrategy(LoginStrategy.QUICK)
    }

    override fun onClickClose() {
        loginCallback?.onComplete()
    }

    override fun onClickWechatLogin() {
        UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
        // Without the agreement checked, the action waits behind a dialog. The dialog is built
        // once and reused. Accepting it first checks the agreement through toggleProtocolCheck and
        // then continues the action.
        if (!protocolChecked) {
            // The dialog is built only when a context exists; without one nothing is shown and the
            // tap has no effect.
            if (wechatDialog == null && context != null) {
                val content = LoginProtocolHelper.buildWechatAgreementText(context)
                val agreementView = LoginProtocolHelper.createAgreementView(context, content)
                wechatDialog = LoginProtocolHelper.createAgreementDialog(context, agreementView, {
                    toggleProtocolCheck()
                    jumpToWechatLogin()
                })

            }
            // A dialog that is already showing is left alone, so repeated taps do not stack
            // dialogs.
            if (wechatDialog != null && !wechatDialog!!.isShowing) {
                wechatDialog?.show()
            }
        } else {
            jumpToWechatLogin()
        }
    }

    /**
     * Acts only when the context is a LoginActivity that is neither destroyed nor finishing;
     * otherwise nothing happens.
     */
    private fun jumpToWechatLogin() {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startWeChatLogin(false)
            }
        }
    }

    override fun onClickOtherLogin() {
        loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_Switch_numbers")
    }

    /**
     * Drops the view and the dialog references but keeps loginCallback, protocolChecked and
     * fromTokenInvalid; dialogs are rebuilt on the next tap.
     */
    override fun detachPageView() {
        view = null
        alipayDialog = null
        phoneDialog = null
        wechatDialog = null
    }

    override fun openLoginProtocol() {
        LoginProtocolHelper.openLoginProtocol(context)
    }

    /**
     * Chooses the icon for the state being entered before flipping the flag, preferring the
     * configured image over the built-in drawable. For example, false shows the checked icon and
     * becomes true. When no icon is found the view is not updated, but the flag still flips.
     */
    override fun toggleProtocolCheck() {
        val icon: Drawable?
        if (protocolChecked) {
            icon = if (initConfig?.protocolUncheckedCircleImage != null) {
                initConfig.protocolUncheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            }
        } else {
            icon = if (initConfig?.protocolCheckedCircleImage != null) {
                initConfig.protocolCheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            }
        }
        if (icon != null) {
            view?.showQuickProtocolCheckIcon(icon)
        }
        protocolChecked = !protocolChecked
    }

    override fun onClickAlipayLogin() {
        showAlipayAuthDialog()
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_click_alipay")
    }

    private fun jumpToAlipayLogin() {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startAlipayLogin(false)
            }
        }
    }

    override fun restoreQuickState(bundle: Bundle) {
        // A missing key reads as false.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     * operatorType only picks the carrier agreement in the agreement text. The phone is what the
     * login flow receives.
     */
    private fun showPhoneConfirmDialog(operatorType: String?, phone: String?) {
        if (!protocolChecked) {
            // Built only on the first unchecked tap, so the accept action keeps the phone and
            // agreement text of that call.
            if (phoneDialog == null && context != null) {
                val content = LoginProtocolHelper.buildLoginAgreementText(context, operatorType)
                val agreementView = LoginProtocolHelper.createAgreementView(context, content)
                phoneDialog = LoginProtocolHelper.createAgreementDialog(context, agreementView, {
                    toggleProtocolCheck()
                    startQuickLogin(phone)
                })
            }
            if (phoneDialog != null && !phoneDialog!!.isShowing) {
                phoneDialog?.show()
            }
        } else {
            startQuickLogin(phone)
        }
    }

    /**
     * Follows the same gate as the phone and WeChat actions: the dialog's accept action checks the
     * agreement, then starts Alipay login.
     */
    private fun showAlipayAuthDialog() {
        if (!protocolChecked) {
            if (alipayDialog == null && context != null) {
                val content = LoginProtocolHelper.buildAlipayAgreementText(context)
                val agreementView = LoginProtocolHelper.createAgreementView(context, content)

                alipayDialog = LoginProtocolHelper.createAgreementDialog(context, agreementView, {
                    toggleProtocolCheck()
                    jumpToAlipayLogin()
                })
            }
            if (alipayDialog != null && !alipayDialog!!.isShowing) {
                alipayDialog?.show()
            }
        } else {
            jumpToAlipayLogin()
        }
    }

    private fun isActivityFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * Loads the problem list from the user config entry "login.encounter.problems". A success with
     * data shows the list; a response without success or data goes to onFailed; an exception from
     * the request goes to onFailed with code -1 and the network error text.
     */
    override fun onClickProblems() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_problem")
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        coroutine.launch {
            val action = UserConfigApolloAction()
            action.configKey = "login.encounter.problems"

            try {
                val response = ServiceFactory2.getService(UserLoginApi::class.java)
                    .requestUserConfigApollo(action).awaitHiResponse()

                view?.hideLoading()

                if (response.isSuccess && response.data != null) {
                    // An exception while assigning or showing the list is printed and swallowed,
                    // so no failure message appears.
                    try {
                        problems = response.data
                        view?.showQuickProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Fills in a fixed fallback text when the server sends no message, so onFailed
                    // always gets text.
                    response.msg = response.msg ?: "获取数据失败"
                    onFailed(response.code, response.msg)
                }

            } catch (e: Exception) {
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

}
