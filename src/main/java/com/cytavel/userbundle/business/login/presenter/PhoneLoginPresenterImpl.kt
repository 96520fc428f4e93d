package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControl
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginPresenter
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.contract.LoginPresenter as LoginHelperImpl
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

/**
 * The SMS code page's presenter: sends the code to the phone number (with the slide captcha when
 * the server asks for one), logs in with the typed code ("user.account.login", or the action the
 * module config names) and hands the login to the shared login presenter, which stores the
 * account and closes the flow. A wrong code or a server refusal is shown and the input cleared.
 */
class PhoneLoginPresenterImpl(
    context: Context,
    private val view: PhoneLoginPresenter.PhoneLoginView,
    private var mobile: String?
) : BasePresenter(context, view), PhoneLoginPresenter {

    private val loginHelper: LoginContract by lazy { LoginHelperImpl(context, view) }
    private val swipeCaptcha by lazy { SwipeCaptchaPresenter(context, coroutine) }

    override fun login(mobile: String?) {
        this.mobile = mobile
        view.showPhoneNumber(UserUtils2.maskPhoneNumber(mobile))
        sendCode()
    }

    override fun resendVerificationCode() {
        sendCode()
    }

    private fun sendCode() {
        val phone = mobile ?: return
        view.showLoading()
        swipeCaptcha.sendSmsCode(phone, {
            refreshSwipeCaptcha()
        }, { errorCode, msg ->
            view.hideLoading()
            if (errorCode == SwipeCaptchaPresenter.CODE_EMPTY_RESULT) {
                view.showToast(getString(R.string.get_vercode_success))
                view.showCountdown()
                view.showCodeInput()
            } else if (errorCode == 115) {
                sendVoiceCode()
            } else if (!TextUtils.isEmpty(msg)) {
                view.showToast(msg)
            }
        })
    }

    override fun refreshSwipeCaptcha() {
        val phone = mobile ?: return
        swipeCaptcha.fetchSlideCaptcha(phone, { bg, piece, y ->
            view.hideLoading()
            view.showSwipeCaptcha(bg, piece, y)
        }, { _, msg ->
            view.hideLoading()
            view.showToast(msg)
        })
    }

    override fun checkSwipeCaptcha(left: Int) {
        val phone = mobile ?: return
        swipeCaptcha.sendCodeWithCaptcha(phone, left, {
            view.showCountdown()
            view.showCodeInput()
        }, { _, msg -> view.showToast(msg) })
    }

    override fun onCodeInputFinished(completeCode: String?, loginForm: String?, encryptUid: String?,
                                     needRebindMobile: String?, loginStrategy: Int) {
        view.showLoading(getString(R.string.login_wait_info))
        coroutine.launch {
            val configAction = UserModuleConfigHolder.getConfig()?.verificationCodeLoginAction
            val action = LoginAction(mobile, completeCode, AppInfoUtils.getChannel(context)).apply {
                this.action = if (configAction.isNullOrBlank()) "user.account.login" else configAction
                this.ssid = UserUtils2.getOrCreateSsid(context)
            }
            val response = ServiceFactory2.getService(UserLoginApi::class.java).requestLogin(action).awaitHiResponse()
            view.hideLoading()
            when {
                response.isSuccess -> onLoggedIn(response.data)
                response.isApiFailed -> {
                    UserUtils2.reportLoginFailure(context, response.code, response.msg, 0, "短信验证码环节失败")
                    onFailed(response.code, response.msg)
                    view.showCodeInput()
                }
            }
        }
    }

    private fun onLoggedIn(loginInfo: LoginInfo?) {
        if (loginInfo == null) {
            return
        }
        loginInfo.mobile = mobile
        view.onLoginSuccess()
        loginHelper.login(LoginContract.LOGIN_TYPE_PASSWORD, loginInfo)
    }

    override fun sendVoiceCode() {
        VoiceCodeActivity.startVoiceCodeActivity(context, mobile, 3)
        view.finish()
    }

    override fun codeNotReceived() {
        val url = ConfigCenterManager.getInstance().getConfig("Platform")
            .getString("user_no_captcha_url", "https://short-link.example/help")
        UrlRouter.from(context).setUrl(url).start()
    }

    /**
     * The messenger bind-phone login: the typed code with the messenger's info token.
     */
    override fun weChatLogin(mobile: String?, wechatBindBean: String?, uid: String?) {
        WeChatLoginPresenterImpl(context, view).requestWeChatLogin(
            WeChatLoginAction(mobile = mobile, code = uid, wechatInfoToken = wechatBindBean),
            object : WeChatLoginPresenter2.WeChatLoginResultCallback {
                override fun onStart() {}
                override fun onApiFailed(response: HiResponse<LoginInfo>) = onFailed(response.code, response.msg)
                override fun onSuccess(response: HiResponse<LoginInfo>) = onLoggedIn(response.data)
                override fun onResponse(response: HiResponse<LoginInfo>) {}
            })
    }

    /**
     * The wallet-app login confirmed on this number: the auth token goes to the wallet login.
     */
    override fun alLogin(mobile: String?, wechatBindBean: String?, uid: String?) {
        AllLoginPresenter(context, view).login(
            LoginAuthAction(wechatBindBean, AppInfoUtils.getChannel(context), ""),
            object : AllLoginControl.AllLoginCallback {
                override fun onStart() {}
                override fun onFailure(response: HiResponse<LoginInfo?>) = onFailed(response.code, response.msg)
                override fun onSuccess(response: HiResponse<LoginInfo?>) = onLoggedIn(response.data)
                override fun onResponse(response: HiResponse<LoginInfo?>) {}
            })
    }
}
