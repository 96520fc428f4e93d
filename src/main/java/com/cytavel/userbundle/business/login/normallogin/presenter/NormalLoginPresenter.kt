/*
 * Runs a phone-number login screen that sends an SMS verification code, and also offers Alipay,
 * WeChat, account-retrieval and login-problem entry points. A tap on get-code passes the protocol
 * gate in checkProtocolAndSend, is validated in onSendSmsClick and goes to
 * sendSmsCodeWithProtocol. There the result code from SwipeCaptchaPresenter picks the next step:
 * the verification-code screen, a slide captcha, an image captcha, the voice-code screen or a
 * limit dialog. The phone is kept in currentPhone before sending, because the slide-captcha
 * callbacks (onCaptchaSlide, refreshCaptcha) get no phone of their own. isProtocolChecked and the
 * input-tracking flags are shared state that the agreement dialogs, the text and key listeners and
 * clearPhone all change.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.util.NetworkUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.captcha.view.CaptchaView
import com.cytavel.userbundle.business.captcha.CaptchaCallback
import com.cytavel.userbundle.business.captcha.ImageCaptchaPresenterImpl
import com.cytavel.userbundle.business.captcha.ImageRefreshCallback
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserUtils2
import com.cytavel.userbundle.utils.UbtTracker
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import kotlinx.coroutines.launch
import java.util.Date

/**
 * 通用登录Presenter
 */

class NormalLoginPresenter(context: Context,
                           var view: NormalLoginContract.NormalLoginView) : BasePresenter(context, view),
    CaptchaView.CaptchaListener,
    NormalLoginContract {

    /**
     * Stays null until bindContext runs. Until then onBackClick, onCloseClick and onRegisterClick
     * do nothing, because they call it with safe calls.
     */
    private var callback: ILoginCallback? = null

    override fun bindContext(context: Context) {
        // Hard cast: a context that does not implement ILoginCallback throws ClassCastException
        // here.
        callback = context as ILoginCallback
    }

    override fun onGetCodeClick(phone: String) {
        // The protocol gate runs before validation, so an empty or short number can still open the
        // agreement dialog; validation happens only once the user agrees.
        checkProtocolAndSend(phone)
    }

    private fun onSendSmsClick(phone: String) {
        // Checks only emptiness and a length of exactly 11 characters, with no digit check. For
        // example, "1380013800" (10 characters) gets the invalid message, and any 11 characters
        // pass.
        if (TextUtils.isEmpty(phone)) {
            view.showError(getString(R.string.msg_phone_empty))
            return
        }

        if (phone.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }

        // The steps run in this order so that currentPhone is set before any captcha callback
        // needs it, and the input-tracking snapshot is saved before sending starts.
        UserLoginUbt.initLoginTag()
        currentPhone = phone
        saveLoginTrackInfo()
        sendSmsCodeWithProtocol(phone)
        trackSendCaptchaEvent(phone)
    }

    private fun sendSmsCodeWithProtocol(phone: String) {
        // Loading is shown here and each result branch hides it. The slide-captcha branch leaves
        // it up until showSwipeCaptcha's callbacks hide it.
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "短信验证码登录")
        view.showLoading()
        // The first lambda runs when a slide captcha is needed. The second gets a result code and
        // a message, and the when below turns them into the next screen.
        swipeCaptchaHelper.sendSmsCode(phone, {
            // 滑动验证码
            showSwipeCaptcha(phone)
        }, { errorCode, msg ->
            when (errorCode) {
                // Code 0 and code 6008 both open VerificationCodeActivity with from value 3 and
                // finish this view; 0 shows a fixed success text while 6008 shows the server
                // message.
                0 -> {
                    //隐藏进度
                    view.hideLoading()
                    //短信发送成功
                    view.showMessage(getString(R.string.get_vercode_success))
                    VerificationCodeActivity.startWithPhoneAndFrom(context, phone, 3)
                    trackSmsSendEvent()
                    view.finish()
                }
                // Code 99 only reports a failed result to tracking; the user sees no message.
                99 -> {
                    view.hideLoading()
                    UserLoginUbt.userResultExpose(null,
                        UserLoginUbt.getLoginGuid(),
                        "短信验证码登录",
                        "false",
                        errorCode.toString(),
                        msg,
                        null, "user_login", "usr_login_ok", "usr_login_ok", UserLoginUbt.getLoginDuration(false))
                }
                105, 116 -> {
                    //超过发送次数
                    view.hideLoading()
                    view.dismissCaptcha()
                    if (!limitDialog.isShowing) {
                        limitDialog.show()
                    }
                }
                -9999 -> {
                    // Code -9999 switches to the image captcha; a null area code is passed.
                    view.hideLoading()
                    //图形验证码
                    showImageCaptcha(phone, null)
                }
                115 ->{
                    //语音验证码
                    view.hideLoading()
                    VoiceCodeActivity.startVoiceCodeActivity(context, phone, 3)
                    view.finish()
                }
                6008 -> {
                    view.hideLoading()
                    view.showMessage(msg)
                    VerificationCodeActivity.startWithPhoneAndFrom(context, phone, 3)
                    trackSmsSendEvent()
                    view.finish()
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    /**
     * Built lazily on first use. onDestroy calls its onDestroy, which creates the helper if the
     * screen never used it.
     */
    private val captchaHelper: ImageCaptchaPresenterImpl by lazy {
        ImageCaptchaPresenterImpl(context, view, this)
    }

    private val swipeCaptchaHelper: SwipeCaptchaPresenter by lazy {
        // Shares the presenter's coroutine scope, so its requests run in the same scope as the
        // presenter's own coroutines.
        SwipeCaptchaPresenter(context, coroutine)
    }

    //滑动验证码获取图片
    private fun showSwipeCaptcha(phone: String) {
        // On success, loading is hidden and the background image, the piece image and the piece's
        // y position go to the view. The failure codes match the send path but have no voice-code
        // or 6008 branch.
        swipeCaptchaHelper.fetchSlideCaptcha(phone, { bgBitmap: Bitmap, swipeBitmap: Bitmap, yPosition: Int ->
            view.hideLoading()
            view.showSlideCaptcha(bgBitmap, swipeBitmap, yPosition)
        }, { errorCode, msg ->
            view.hideLoading()
            when (errorCode) {
                105, 116 -> {
                    view.dismissCaptcha()
                    if (!limitDialog.isShowing) {
                        limitDialog.show()
                    }
                }
                -9999 -> {
                    //图形验证码
                    showImageCaptcha(phone, null)
                }
                else -> {
                    view.showMessage(msg)
                }
            }
        })
    }

    private fun showImageCaptcha(phone: String, areaCode: String?) {
        // Image-captcha success goes straight to the verification-code screen, as if the SMS had
        // been sent.
        captchaHelper.requestCaptcha("1", phone, areaCode, 3,
            object : CaptchaCallback {
                override fun onSuccess(view: ImageCaptchaLoginView?) {
                    view?.inactive()
                    VerificationCodeActivity.startWithPhoneAndFrom(context, phone, 3)
                    trackSmsSendEvent()
                    this@NormalLoginPresenter.view.finish()
                }

                override fun onImageCaptchaError() {
                    UserUtils2.reportLoginFailure(context, "",
                        getString(R.string.captcha_image_error), 0,
                        "图形验证码验证环节失败")
                }

                // Code 115 opens the voice-code screen and finishes. Any other code is only
                // reported through reportLoginFailure; nothing is shown to the user here.
                override fun onFailed(errorCode: Int, msg: String?) {
                    if (errorCode == 115) {
                        //语音验证码
                        VoiceCodeActivity.startVoiceCodeActivity(context, phone, 3)
                        this@NormalLoginPresenter.view.finish()
                    } else {
                        UserUtils2.reportLoginFailure(context, errorCode,
                            msg, 0,
                            "图形验证码验证环节失败")
                    }
                }

            })
    }

    /**
     * onCaptchaClose, onCaptchaRefresh and onInputFinish are CaptchaView.CaptchaListener callbacks
     * from the image captcha; each one hands its work to captchaHelper.
     */
    override fun onCaptchaClose() {
        captchaHelper?.dismissImageCaptcha()
    }

    override fun onCaptchaRefresh() {
        captchaHelper.refreshImageCaptcha(object : ImageRefreshCallback {
            // A successful refresh needs no action here.
            override fun onRefreshed() {

            }

            override fun onRefreshFailed(errorCode: Int, msg: String) {
                UserUtils2.reportLoginFailure(context, errorCode, msg, 0,
                    "图形验证码验证环节失败")
            }

        })
    }

    override fun onInputFinish(content: String) {
        captchaHelper?.sendCaptcha(content)
    }

    /**
     * One lazily built dialog is shared by the send, slide-fetch and slide-verify paths for codes
     * 105 and 116. The isShowing checks keep it from being shown twice.
     */
    private val limitDialog: EasyBikeDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(getString(R.string.swipe_captcha_limit_tips))
            .setConfirmButton(getString(R.string.confirm)) { easyBikeDialog, _ ->
                easyBikeDialog.dismiss()
            }
            .create()
    }

    /**
     * Empty until onSendSmsClick accepts a number. refreshCaptcha and onCaptchaSlide read it.
     */
    private var currentPhone: String = ""

    /**
     * Nulls the three agreement dialogs, so a later gate check would build them again.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaHelper.onDestroy()
        protocolDialog = null
        wechatLoginDialog = null
        agreementDialog = null
    }

    /**
     * Clears the input-tracking state and the phone field, then asks the host to switch to the
     * NORMAL strategy.
     */
    override fun onBackClick() {
        clearPhone()
        callback?.onLoginStrategy(LoginStrategy.NORMAL)
    }

    /**
     * Resets all three tracking fields, so the next saveLoginTrackInfo starts from a fresh input
     * session.
     */
    override fun clearPhone() {
        hasInputPhone = false
        hasDeletedKey = false
        inputStartTime = 0
        view.showPhoneNumber("")
    }

    override fun onCloseClick() {
        callback?.onComplete()
    }

    override fun onRegisterClick() {
        callback?.onLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun openUrl(url: String?) {
        // A null or empty url opens a fixed layer page resolved through JourneyUrlUtils with
        // showBtn=false; otherwise the given url is routed as is.
        if (TextUtils.isEmpty(url)) {
            UrlRouter.with(context)
                .url(JourneyUrlUtils.resolveUrl("layer?showBtn=false"))
                .start()
        } else {
            UrlRouter.with(context)
                .url(url)
                .start()
        }
    }

    /**
     * Starts unchecked. Only toggleProtocolCheck flips it, whether it is called by the user or by
     * an agreement dialog's agree action.
     */
    private var isProtocolChecked = false

    private val moduleConfig = UserModuleConfigHolder.getConfig()
    /**
     * Chooses the icon for the new state before flipping, so a checked box gets the unchecked
     * image. A configured image wins over the bundled drawable.
     */
    override fun toggleProtocolCheck() {
        val image = if (isProtocolChecked) {
            moduleConfig?.protocolUncheckedCircleImage
                ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            moduleConfig?.protocolCheckedCircleImage
                ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        }

        // If neither image is available, the icon is not updated but the flag below still flips.
        image?.let {
            view.showProtocolCheckIcon(it)
        }
        isProtocolChecked = !isProtocolChecked
    }

    /**
     * Alipay login goes through the same protocol gate as sending a code.
     */
    override fun onAlipayLoginClick() {
        showProtocolDialog()
    }

    private fun jumpToAlipayLogin() {
        // Runs only when the context is a LoginActivity that is neither destroyed nor finishing;
        // otherwise the tap does nothing.
        val loginActivity = context as? LoginActivity
        loginActivity?.let {
            if (!it.isDestroyed && !it.isFinishing) {
                it.startAlipayLogin(false)
            }
        }
    }

    /**
     * Sending is gated on the protocol checkbox. The agreement dialog is built once and sends the
     * phone from the latest call when the user agrees.
     */
    private fun checkProtocolAndSend(phone: String) {
        // agreementPhone is overwritten on every call. The dialog is built once and its agree
        // action reads this field rather than the phone it was built with.
        if (!isProtocolChecked) {
            agreementPhone = phone
            // Both the agree and disagree actions are recorded for tracking. Agree ticks the box
            // first, so later get-code taps skip the dialog, and then runs normal validation.
            if (agreementDialog == null && context != null) {
                val helper = LoginProtocolHelper
                val text = helper.buildVerifyCodeAgreementText(context)
                val view = helper.createAgreementView(context, text)
                agreementDialog = helper.createAgreementDialog(context, view,
                    {
                        toggleProtocolCheck()
                        onSendSmsClick(agreementPhone)
                        UbtTracker.trackLoginClick("usr", PAGE_USER_LOGIN, EVENT_PROTOCOL_DIALOG_AGREE)
                    },
                    {
                        UbtTracker.trackLoginClick("usr", PAGE_USER_LOGIN, EVENT_PROTOCOL_DIALOG_DISAGREE)
                    }
                )
            }

            // Shows the dialog only if it is not already on screen. The exposure event is recorded
            // only when the dialog is actually shown.
            agreementDialog?.takeIf { !it.isShowing }?.apply {
                show()
                UbtTracker.trackLoginExpose("usr", PAGE_USER_LOGIN, EVENT_PROTOCOL_DIALOG, null)
            }
        } else {
            // Once the box is checked, validation runs straight away with no dialog.
            onSendSmsClick(phone)
        }
    }

    private fun showProtocolDialog() {
        if (!isProtocolChecked) {
            // Same gate as checkProtocolAndSend but with no tracking and no disagree action.
            // Agreeing ticks the box and opens Alipay login.
            if (protocolDialog == null && context != null) {
                val loginProtocolHelper = LoginProtocolHelper
                val text = loginProtocolHelper.buildAlipayAgreementText(context)
                val view = loginProtocolHelper.createAgreementView(context, text)
                protocolDialog = loginProtocolHelper.createAgreementDialog(context,
                    view
                , {
                    toggleProtocolCheck()
                    jumpToAlipayLogin()
                })
            }
            protocolDialog?.takeIf {
                !it.isShowing
            }?.apply {
                show()
            }
        } else {
            jumpToAlipayLogin()
        }
    }

    /**
     * Agreement dialogs for Alipay, WeChat and SMS. Each is built on first need and nulled in
     * onDestroy.
     */
    private var protocolDialog: EasyBikeDialog? = null
    private var wechatLoginDialog: EasyBikeDialog? = null
    private var agreementDialog: EasyBikeDialog? = null
    /**
     * Phone captured on the latest gated get-code tap; the agreement dialog's agree action sends
     * it.
     */
    private var agreementPhone: String = ""

    override fun onPageShow() {
    }

    override fun onWechatLoginClick() {
        // The click is tracked before the gate, so a tap that only opens the agreement dialog is
        // still counted.
        UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
        if (!isProtocolChecked) {
            if (wechatLoginDialog == null && context != null) {
                val loginProtocolHelper = LoginProtocolHelper
                val text = loginProtocolHelper.buildWechatAgreementText(context)
                val view = loginProtocolHelper.createAgreementView(context, text)
                wechatLoginDialog = loginProtocolHelper.createAgreementDialog(context,
                    view
                , {
                    toggleProtocolCheck()
                    jumpToWechatLogin()
                })
            }
            wechatLoginDialog?.takeIf {
                !it.isShowing
            }?.apply {
                show()
            }
        } else {
            jumpToWechatLogin()
        }
    }

    /**
     * Same lifecycle guard as jumpToAlipayLogin, but it starts WeChat login.
     */
    private fun jumpToWechatLogin() {
        val loginActivity = context as? LoginActivity
        loginActivity?.let {
            if (!it.isDestroyed && !it.isFinishing) {
                it.startWeChatLogin(false)
            }
        }
    }

    /**
     * These three fields describe how the phone was entered. The text, key and focus callbacks set
     * them, saveLoginTrackInfo reads them, and clearPhone resets them.
     */
    private var hasInputPhone = false
    private var hasDeletedKey = false
    private var inputStartTime = 0L

    override fun onCaptchaSlide(offset: Int) {
        // Without a network the captcha is closed and no request is made, so the user has to ask
        // for a new captcha.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
            view.dismissCaptcha()
        } else {
            //重新获取验证码
            swipeCaptchaHelper.sendCodeWithCaptcha(currentPhone, offset, {
                // The slide result was accepted and the code sent. currentPhone is carried to the
                // verification-code screen.
                view.showMessage(getString(R.string.get_vercode_success))
                view.dismissCaptcha()
                VerificationCodeActivity.startWithPhoneAndFrom(context, currentPhone, 3)
                trackSmsSendEvent()
                view.finish()
            }, { resultErrorCode, msg ->
                view.hideLoading()
                when (resultErrorCode) {
                    105, 116 -> {
                        view.dismissCaptcha()
                        if (!limitDialog.isShowing) {
                            limitDialog.show()
                        }
                    }
                    // Code 107 keeps the captcha open with a check-error result so the user can
                    // slide again. Any unlisted code shows the message and closes the captcha.
                    107 -> {
                        val content = getString(R.string.swipe_captcha_check_error)
                        view.showResult(true, content)
                    }
                    115 -> {
                        //语音验证码
                        VoiceCodeActivity.startVoiceCodeActivity(context, currentPhone, 3)
                        view.finish()
                    }
                    // Like the send path, 6008 shows the server message but still moves on to the
                    // verification-code screen.
                    6008 -> {
                        view.showMessage(msg)
                        VerificationCodeActivity.startWithPhoneAndFrom(context, currentPhone, 3)
                        trackSmsSendEvent()
                        view.finish()
                    }
                    else -> {
                        view.showMessage(msg)
                        view.dismissCaptcha()
                    }
                }
            })
        }
    }

    private fun trackSmsSendEvent() {
        UbtTracker.trackLoginExpose("usr", PAGE_USER_LOGIN, EVENT_SMS_SEND)
    }

    /**
     * Fetches a new slide captcha for currentPhone; this is an empty string if no number has
     * passed validation yet.
     */
    override fun refreshCaptcha() {
        view.showLoading("")
        showSwipeCaptcha(currentPhone)
    }

    override fun onTextCountChanged(count: Int) {
        // Only counts above 1 mark the phone as entered; the flag never resets here, only in
        // clearPhone.
        if (count > 1 && !hasInputPhone) {
            hasInputPhone = true
        }
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        // Records only the first focused moment. Later toggles keep the original start time until
        // clearPhone resets it.
        if (hasFocus && inputStartTime == 0L) {
            inputStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Only the delete key counts, and any action except ACTION_UP sets the flag, so a press
     * registers on ACTION_DOWN. The flag stays set until clearPhone.
     */
    override fun onKeyEvent(event: KeyEvent?) {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.action != KeyEvent.ACTION_UP) {
                if (!hasDeletedKey) {
                    hasDeletedKey = true
                }
            }
        }
    }

    /**
     * Casts the context to BaseActivity when first used, so a context of another type throws
     * ClassCastException at that point.
     */
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    /**
     * Both callbacks return early once the activity has finished. Success goes back into
     * sendSmsCodeWithProtocol for the same phone.
     */
    private fun showSwipeCaptchaDialog(phone: String) {
        helloSwipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                //滑动验证成功后执行短信发送
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                sendSmsCodeWithProtocol(phone)
            }

            override fun onFail(code: Int, errorMsg: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                // Code 2000 gets a local request-error text. Other codes show the given message,
                // or an empty string when it is null.
                val msg = if (code == 2000) {
                    getString(R.string.swipe_captcha_request_error)
                } else {
                    errorMsg ?: ""
                }
                view.showMessage(msg)
            }
        })
    }

    /**
     * Set only by restoreState and passed on by openAccountRetrieval.
     */
    private var isFromTokenInvalid = false
    private fun trackSendCaptchaEvent(phone: String) {
        //点击获取验证码
        UbtUtil.addPlatformCustomEvent("click_send_captcha", HashMap<String, String>().apply {
            put("page", "1")
        })

        // Without a known location, lat and lng are sent as "0.0".
        val latLng = LocationManager.getInstance().latLng
        val lat = latLng?.latitude ?: 0.0
        val lng = latLng?.longitude ?: 0.0
        //点击手机号验证码
        UbtUtil.addPlatformCustomEvent("click_mobile_code", HashMap<String, String>().apply {
            put("clientId", DeviceUtils2.getClientId(context))
            put("mobile", phone)
            put("lat", lat.toString())
            put("lng", lng.toString())
        })

        // 记录登录开始时间
        PreferenceHelper.getInstance(context, "sp_user_login_action_begin_time_config")
            .putString("user_login_action_begin_time", UserUtils2.formatDateTime(Date()))
        UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_开始", null)
    }

    /**
     * Stores the snapshot as JSON under user_login_operate_track_info in the sp_user_login
     * preferences. Example: focus at 10000 ms and send at 25500 ms gives inputTime 15, because the
     * division by 1000 is integer division.
     */
    private fun saveLoginTrackInfo() {
        PreferenceHelper.getInstance(context, "sp_user_login").apply {
            putString("user_login_operate_track_info", JsonUtils2.toJson(UserLoginOperateTrackInfo().also {
                // inputType is 2 once onTextCountChanged saw a count above 1, otherwise 1;
                // inputBack is 1 if a delete key was pressed, otherwise 2.
                it.inputType = if (hasInputPhone) 2 else 1
                // inputTime is in whole seconds. If onFocusChanged never stored a start time,
                // inputStartTime is 0 and the value becomes the full epoch time in seconds, not an
                // input duration.
                it.inputTime = (System.currentTimeMillis() - inputStartTime) / 1000
                it.inputBack = if (hasDeletedKey) 1 else 2
            }))
        }

    }

    override fun openAccountRetrieval() {
        UbtUtil.addClickBtn("user_login",
            "user_accountretrieval", "usr")
        // Opens identity verification with type 2 and login type 1 and passes on the restored
        // token-invalid flag.
        UserIdentityVerificationActivity.Companion.start(context, Bundle().also {
            it.putInt("key_identity_verification_type", 2)
            it.putInt("key_identity_verification_login_type", 1)
            it.putBoolean("isFromTokenInValid", isFromTokenInvalid)
        })
    }

    /**
     * Loading is shown before the coroutine and hidden once a response arrives. The list is the
     * value of the config key login.encounter.problems.
     */
    override fun onLoginProblemsClick() {
        UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_problem")
        var list: List<ProblemInfo> = ArrayList()
        view.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().also {
                    it.configKey = "login.encounter.problems"
                }
                val response = ServiceFactory2.create(UserLoginApi::class.java)
                    .requestUserConfigApollo(action).awaitHiResponse()

                view.hideLoading()
                if (response.isSuccess && null != response.data) {
                    try {
                        // The data is cast to a list. An exception thrown in this block is printed
                        // and nothing is shown.
                        list = response.data as List<ProblemInfo>
                        view.showLoginProblems(list)
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                } else {
                    // A null message is replaced with a fixed fallback text before onFailed is
                    // called.
                    if (response.msg == null) {
                        response.msg = "获取数据失败"
                    }
                    onFailed(response.code, response.msg)

                }
            } catch (e: Exception) {
                // Any exception from the request or the response handling ends here as code -1
                // with the network-error text.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }

        }
    }

    /**
     * Reads the same key spelling, isFromTokenInValid, that openAccountRetrieval writes into its
     * bundle.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        // Restores the flag that openAccountRetrieval passes on to identity verification.
        isFromTokenInvalid = savedInstanceState.getBoolean( "isFromTokenInValid")
    }

    /**
     * Page and event names passed to UbtTracker for the login page, the agreement dialog and
     * sending the SMS.
     */
    companion object {
        const val PAGE_USER_LOGIN = "user_login"
        const val EVENT_PROTOCOL_DIALOG_AGREE = "user_protocol_dialog_agree"
        const val EVENT_PROTOCOL_DIALOG_DISAGREE = "user_protocol_dialog_disagree"
        const val EVENT_SMS_SEND = "user_sms_send"
        const val EVENT_PROTOCOL_DIALOG = "user_protocol_dialog"
    }
}
