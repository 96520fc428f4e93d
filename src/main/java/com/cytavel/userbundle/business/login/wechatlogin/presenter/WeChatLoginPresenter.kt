package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter2
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity

/**
 * The bind-phone page after a messenger or wallet-app sign-in (ThirdBindPhoneActivity): with a
 * carrier number on the device, one tap binds it (the carrier token goes with the bind request);
 * otherwise the typed number gets an SMS code (slide captcha when the server asks) and the code
 * page binds it ("from" 8, the messenger info token passed along). The agreement must be ticked
 * for the one-tap bind.
 */
class WeChatLoginPresenter(
    context: Context,
    private val view: WeChatLoginView.WeChatLoginFullView
) : BasePresenter(context, view) {

    private var wechatInfoToken: String? = null
    private var encryptUid: String? = null
    private var from = 8
    private var agreementChecked = false
    private var phone: String? = null
    private val swipeCaptcha by lazy { SwipeCaptchaPresenter(context, coroutine) }
    private val bindPresenter by lazy { BindMobilePresenter2(context, BindPageView(view)) }

    /** The bind page as the bind presenter sees it. */
    private class BindPageView(private val page: WeChatLoginView.WeChatLoginFullView) : BindMobileContract.View {
        override fun showMessage(message: String?) = page.showMessage(message)
        override fun showError(errorMessage: String?) = page.showError(errorMessage)
        override fun showLoading(message: String?) = page.showLoading(message)
        override fun showLoading() = page.showLoading()
        override fun hideLoading() = page.hideLoading()
        override fun getActivity(): Activity = page.activity
        override fun finish() = page.finish()
    }

    fun restoreState(state: Bundle) {
        wechatInfoToken = state.getString("wechatInfoToken")
        encryptUid = state.getString("encryptUid")
        from = state.getInt("from", 8)
    }

    fun initViews() {
        val cachedPhone = QuickLoginHelper.getCachedPhone(context)
        val quickBind = !cachedPhone.isNullOrEmpty() && MobTechAuthUtil.getPlatformType(context) != null
        view.setQuickBindMode(quickBind)
        if (quickBind) {
            view.showQuickBindPhone(cachedPhone)
        }
        view.showProtocolCheckIcon(checkIcon())
        view.setButtonState(agreementChecked)
    }

    fun getCarrierAgreementText(operatorType: String): String =
        LoginProtocolHelper.getCarrierAgreementText(context, operatorType)

    fun openCarrierAgreement(operatorType: String) {
        LoginProtocolHelper.openCarrierAgreement(context, operatorType)
    }

    fun openWebPage(url: String?) {
        if (!url.isNullOrEmpty()) {
            UrlRouter.from(context).setUrl(url).start()
        }
    }

    fun onProtocolClick() {
        agreementChecked = !agreementChecked
        view.showProtocolCheckIcon(checkIcon())
        view.setButtonState(agreementChecked)
    }

    private fun checkIcon(): Int =
        if (agreementChecked) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new

    fun clearPhone() {
        view.setPhoneInput("")
    }

    /**
     * The carrier's sign-in token for the number on the device, bound to the account.
     */
    fun quickBind(cachedPhone: String?) {
        if (!agreementChecked) {
            view.showMessage(getString(R.string.login_agreement_check_hint))
            return
        }
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platform = sdkType?.let { HelloThirdPartyAuth.getTargetPlatform(it) as QuickLoginPlatform? }
        if (platform == null) {
            view.setQuickBindMode(false)
            return
        }
        view.showLoading()
        platform.startAuth(context, object : AuthListener<String> {
            override fun onSuccess(result: String?) {
                view.hideLoading()
                bindPresenter.bindMobileWithAccount(cachedPhone, null, encryptUid, true, "appWechatBindPhoneNumber", result)
            }

            override fun onFailed(code: String, errMsg: String) {
                view.hideLoading()
                view.showMessage(errMsg)
                view.setQuickBindMode(false)
            }
        })
    }

    fun onNormalBind(phone: String) {
        if (phone.length != 11) {
            view.showMessage(getString(R.string.msg_phone_invalid))
            return
        }
        this.phone = phone
        view.showLoading()
        swipeCaptcha.sendSmsCode(phone, {
            refreshCaptcha()
        }, { errorCode, msg ->
            view.hideLoading()
            when (errorCode) {
                SwipeCaptchaPresenter.CODE_EMPTY_RESULT -> openCodePage(phone)
                115 -> VoiceCodeActivity.startVerificationActivityWithBundle(context, codeBundle(phone))
                else -> view.showMessage(msg)
            }
        })
    }

    fun refreshCaptcha() {
        val phone = phone ?: return
        swipeCaptcha.fetchSlideCaptcha(phone, { bg, piece, y ->
            view.hideLoading()
            view.showImages(bg, piece, y)
        }, { _, msg ->
            view.hideLoading()
            view.showMessage(msg)
        })
    }

    fun onCaptchaSlide(offset: Int) {
        val phone = phone ?: return
        swipeCaptcha.sendCodeWithCaptcha(phone, offset, {
            view.dismissCaptcha()
            openCodePage(phone)
        }, { _, msg -> view.showResultState(false, msg) })
    }

    private fun openCodePage(phone: String) {
        view.showMessage(getString(R.string.get_vercode_success))
        VoiceCodeActivity.startVerificationActivityWithBundle(context, codeBundle(phone))
    }

    private fun codeBundle(phone: String) = Bundle().apply {
        putString("phone", phone)
        putInt("from", from)
        putString("wechatInfoToken", wechatInfoToken)
        putString("encryptUid", encryptUid)
    }

    /** Typing and deleting in the number field are not tracked on this page. */
    fun onTextCountChanged(count: Int) {
    }

    fun handleKeyEvent(event: KeyEvent?) {
    }

    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            view.setQuickBindMode(false)
        }
    }
}
