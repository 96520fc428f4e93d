/*
 * Drives the screen where a user finishes phone verification with a code sent by voice call.
 * Constructing it immediately requests a voice code for the stored mobile. When a code is
 * submitted, it is routed by the `from` value to a mobile-binding presenter, to the view, or to
 * this class's own code login. Login results go through shared success and error handlers that can
 * fall back to identity verification. Coroutine calls toggle the view's loading state around each
 * request, and error dialogs share the single `dialog` field.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter2
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.gateway.ServiceProvider2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

/**
 * `mobile` is used by every request, so it must be set before construction. `loginType` defaults
 * to 0 and is only compared with TYPE_VOICE_CODE to decide whether resend failures are reported.
 */
class VoiceCodePresenter2(context: Context,
                          val view: VoiceCodePresenter.VoiceCodeView,
                          private var mobile: String?, private var loginType: Int = 0): BasePresenter(context, view), VoiceCodePresenter {

    /**
     * Holds the last error dialog so that `onFailed` can skip creating a second one while the
     * first is still on screen.
     */
    private var dialog: EasyBikeDialog? = null

    /**
     * Each helper presenter casts `view` only on first access. A view that lacks the required
     * interface therefore throws ClassCastException only when a path actually uses that presenter.
     */
    private val changeMobilePresenter: BindMobilePresenter2 by lazy { BindMobilePresenter2(context, view as BindMobileContract.View2) }
    private val weChatLoginPresenter: WeChatLoginPresenterImpl by lazy { WeChatLoginPresenterImpl(context,  view as LoginContract.LoginView )}

    /**
     * This presenter is touched in `init` through `setJumpListener`, so its cast to LoginView
     * happens at construction, not lazily.
     */
    private val loginPresenter: LoginContract by lazy {
        LoginPresenter(context, view as LoginContract.LoginView)

    }

    private val bindMobilePresenter by lazy {
        BindMobilePresenter(context,  view as BindMobileContract.View2)
    }

    /**
     * The cast means the context must be a BaseActivity whenever the swipe captcha is first used.
     */
    private val swipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    /**
     * Requests the first voice code as soon as the presenter exists. It then registers the
     * post-login jump, which `loginPresenter.login` later triggers from `handleLoginSuccess`.
     */
    init {
        resendCode()
        loginPresenter.setJumpListener {
            ActivityStack.getInstance().finishAll()
            // The home module is started only when the stored preference flag is true. The view is
            // finished either way.
            if (PreferenceHelper.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false)) {
                ModuleManager.start(context, "module.action.app.home", null, 335544320)
            }
            view.finish()
        }
    }

    /**
     * Shows loading, awaits the backup voice-code request, then hides loading before branching. A
     * response that is neither a success nor an API failure leaves no message.
     */
    override fun resendCode() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.getService(UserLoginApi::class.java)
                .requestVoiceVerificationCodeBackup(VoiceVerificationCodeAction(mobile))
                .awaitHiResponse()
            view.hideLoading()
            when {
                response.isSuccess -> {
                    view.showMessage(getString(R.string.get_voice_vercode_success))
                    view.onAdvertFinished()
                }
                response.isApiFailed -> {
                    // Failure reporting happens only when the screen was opened with loginType 3.
                    if (loginType == TYPE_VOICE_CODE) {
                        UserUtils2.reportLoginFailure(context,
                            response.code, response.msg,0
                                , "语音验证码环节失败")
                    }
                    // An empty server message shows nothing, so the user gets no feedback in that
                    // case.
                    if (!TextUtils.isEmpty(response.msg)) {
                        view.showMessage(response.msg)
                    }
                }
            }
        }
    }

    /**
     * `from` picks the route: 1 rebinds the mobile, 2 confirms the old mobile, 7 hands the code
     * back to the view, and 8 binds the mobile to an account using `encryptUid`. Any other value,
     * including 0 and 3, logs in with the code.
     */
    override fun submitCode(code: String?, encryptUid: String?, needRebindMobile: String?, from: Int) {
        when (from) {
            TYPE_CHANGE_MOBILE -> bindMobilePresenter.bindMobile(mobile, code, true)
            TYPE_BIND_MOBILE -> bindMobilePresenter.confirmOldMobile(mobile, code)
            TYPE_CAPTCHA -> view.onCaptchaEntered(code)
            8 -> {
                changeMobilePresenter.bindMobileWithAccount(mobile, code, encryptUid, true, "appWechatBindPhoneNumber", null)
            }
            else -> requestVoiceCode(code)
        }
    }

    /**
     * Builds the login request from the stored `mobile` and uses `captcha` as the code.
     */
    override fun verifyCaptcha(wechatInfoToken: String?, phone: String?, captcha: String?) {
        weChatLoginPresenter.requestWeChatLogin(WeChatLoginAction(mobile = mobile, code = captcha, wechatInfoToken = wechatInfoToken), object :WeChatLoginPresenter2.WeChatLoginResultCallback{
            // Uses `handleLoginError` rather than the voice variant, so code 100 reopens
            // LoginActivity and most other codes finish the view.
            override fun onApiFailed(t: HiResponse<LoginInfo>) {
                t?.apply {
                    handleLoginError(this.data, this.code, this.msg, captcha)
                }

            }

            override fun onSuccess(t: HiResponse<LoginInfo>) {
                handleLoginSuccess(t?.data)
            }

            // Called with every response, whether it succeeded or failed, so the result exposure
            // records each attempt with its duration.
            override fun onResponse(response: HiResponse<LoginInfo>) {
                val isSuccess = response?.isSuccess.toString()
                val code = response?.code.toString()
                val msg = response?.msg
                val duration = UserLoginUbt.getLoginDuration()
                UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(),
                    "微信登录", isSuccess, code, msg, null, null, null, null, duration)
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "微信登录", null, null, null, null, null, null)
            }
        })


    }

    /**
     * Reads the URL from the "Platform" config group and falls back to a built-in default when the
     * key is absent.
     */
    private fun getNoCaptchaUrl(): String? {
        return ConfigCenterManager.getInstance().getConfig("Platform").getString("user_no_captcha_url", "https://short-link.example/help")
    }

    /**
     * If the config lookup yields null, the same built-in default URL is opened instead.
     */
    override fun reportCodeNotReceived() {
        val url = getNoCaptchaUrl()
        if (url != null) {
            UrlRouter.from(context).setUrl(url).start()
        } else {
            UrlRouter.from(context).setUrl("https://short-link.example/help").start()
        }

    }

    /**
     * Logs in with the mobile and the entered code. A nonblank configured action is sent through
     * ServiceFactory2. Otherwise the default "user.account.login" action goes through
     * ServiceProvider2. Both requests carry the app channel and an SSID.
     */
    override fun requestVoiceCode(verCode: String?) {
        view.showLoading(getString(R.string.login_wait_info))
        coroutine.launch {
            val configAction = UserModuleConfigHolder.getConfig()?.verificationCodeLoginAction
            // The value is trimmed first, so a configured "  " becomes "" and takes the default
            // branch.
            val response = if(!configAction?.trim().isNullOrEmpty()){
                ServiceFactory2.getService(UserLoginApi::class.java)
                    .requestLogin(LoginAction(mobile, verCode, AppInfoUtils.getChannel(context)).apply {
                        this.action = configAction
                        this.ssid = UserUtils2.getOrCreateSsid(context)
                    })
                    .awaitHiResponse()
            }else {
                //未配置登录 action 时使用默认值
                ServiceProvider2.getService(UserLoginApi::class.java)
                    .requestLogin(LoginAction(mobile, verCode, AppInfoUtils.getChannel(context)).apply {
                        this.action = "user.account.login"
                        this.ssid = UserUtils2.getOrCreateSsid(context)
                    })
                    .awaitHiResponse()
            }
            view.hideLoading()
            when {
                response.isSuccess -> handleLoginSuccess(response.data)
                response.isApiFailed -> handleVoiceLoginError(response.data, response.code, response.msg, verCode)
            }
            // Runs after the result has been handled, for every response, so the exposure is sent
            // even when `handleLoginSuccess` has already started finishing the screen.
            val isSuccess = response.isSuccess.toString()
            val code = response.code.toString()
            val msg = response.msg
            val duration = UserLoginUbt.getLoginDuration()
            UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "短信验证码登录", isSuccess, code, msg, null, null, null, null, duration)
        }
    }

    /**
     * A null `loginInfo` is ignored. Otherwise the presenter's mobile overwrites the returned one
     * before `login(1, this)`, and a first-time user also triggers the signup event and a register
     * report keyed by the encoded guid.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo?) {
        loginInfo?.apply {
            this.mobile = this@VoiceCodePresenter2.mobile
            if(loginInfo.isUserFirstLogin){
                UbtUtil.addPlatformCustomEvent("signup",null)
                UserUtils2.reportUserEvent(context, CollectionUtils2.encode(this.guid), "__register")
            }
            loginPresenter.login(1, this)

        }
    }

    /**
     * -10001 shows a network-error message, and 6005 retries through identity verification with
     * the returned `authUrl` and `authToken`. 99 is silently ignored. Every other code shows the
     * failure dialog and reports the failure.
     */
    private fun handleVoiceLoginError(loginInfo: LoginInfo?, errCode: Int, msg: String?, verCode: String?) {
        when (errCode) {
            -10001 -> view.showMessage(getString(R.string.user_str_network_error))
            6005 -> loginWithAccountQuick(loginInfo?.authUrl, loginInfo?.authToken, mobile, verCode)
            99 -> {}
            else -> {
                onFailed(errCode, msg)
                UserUtils2.reportLoginFailure(context,
                    errCode, msg,0, "短信验证码环节失败")
            }
        }
    }

    /**
     * Same routing as `handleVoiceLoginError` for 6005 and 99. Code 100 instead sends the user
     * back to LoginActivity, and other codes show the dialog and then finish the view.
     */
    private fun handleLoginError(loginInfo: LoginInfo?, errCode: Int, msg: String?, verCode: String?) {
        when (errCode) {
            100 -> {
                // If the view is not an Activity, or that Activity is finishing or destroyed, code
                // 100 does nothing at all.
                val activity = view as? Activity
                if (activity != null && !activity.isDestroyed && !activity.isFinishing){
                    msg?.apply {
                        view.showError(this)
                    }
                    LoginActivity.start(activity)
                }
            }
            6005 -> loginWithAccountQuick(loginInfo?.authUrl, loginInfo?.authToken, mobile, verCode)
            99 -> {}
            else -> {
                onFailed(errCode, msg)
                view.finish()
            }
        }
    }

    /**
     * Both `authUrl` and `authToken` must be non-empty. On a successful identity check, the
     * returned certify id is exchanged for a login token.
     */
    private fun loginWithAccountQuick(authUrl: String?, authToken: String?, phone: String?, verCode :String?) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, phone,
                { loginWithAccountToken(it, verCode) },
                { view.showMessage(getString(R.string.user_string_account_verify_fail)) })
    }

    /**
     * Results go through `handleVoiceLoginError` whichever flow started verification, so another
     * 6005 here starts identity verification again.
     */
    private fun loginWithAccountToken(certifyId: String?, verCode: String?) {
        view.showLoading()
        coroutine.launch {
            val response = VerifyLoginHelper.verifyLogin(certifyId, context)
            view.hideLoading()
            when {
                response.isSuccess -> {
                    handleLoginSuccess(response.data)
                }
                response.isApiFailed -> {
                    handleVoiceLoginError(response.data, response.code, response.msg, verCode)
                }
            }
        }
    }

    /**
     * On a captcha pass, `phone` is handed to `requestVoiceCode` as its code argument.
     */
    private fun showSwipeCaptcha(phone: String?) {
        swipeCaptcha.show(mobile, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                requestVoiceCode(phone)
            }

            override fun onFail(code: Int, msg: String?) {
                // Code 2000 swaps the server text for a local message. Code 2001 also clears the
                // entered captcha, and other codes show `msg` as received.
                val message = if (code == 2000) {
                    getString(R.string.swipe_captcha_request_error)
                } else msg
                if (code == 2001)view.clearCaptchaInput()
                view.showMessage(message)
            }
        })
    }

    /**
     * Hides loading in every case, but shows a dialog only for a non-empty message. If a dialog is
     * already showing, the new message is dropped, even though the builder has already been
     * created.
     */
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) {
            return
        }

        val builder = EasyBikeDialog.Builder(context)
                .setTitle(msg)
                .setConfirmButton(getString(R.string.fine)) { dialog, which -> onDialogConfirmed(dialog, which) }
        if (this.dialog != null && this.dialog!!.isShowing) {
            return
        }
        this.dialog = builder.create()
        this.dialog?.show()
    }

    /**
     * Clears the captcha input first, so the user can type a new code after closing the error.
     */
    private fun onDialogConfirmed(dialog: DialogInterface, which: Int) {
        view.clearCaptchaInput()
        dialog.dismiss()
    }

    /**
     * Reading the lazy `bindMobilePresenter` here creates it, including its view cast, if it was
     * never used before.
     */
    override fun onDestroy() {
        super.onDestroy()
        bindMobilePresenter.onDestroy()
    }

    /**
     * These are the values compared against `from` in `submitCode` and against `loginType` in
     * `resendCode`.
     */
    companion object {
        const val TYPE_CHANGE_MOBILE = 1
        const val TYPE_BIND_MOBILE = 2
        const val TYPE_VOICE_CODE = 3   // 语音验证码
        const val TYPE_RESERVED = 6
        const val TYPE_CAPTCHA = 7
    }
}
