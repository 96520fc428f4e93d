/*
 * Runs a retrieve-password screen. It checks a phone number, asks the server for an SMS code, and
 * shows an image-captcha dialog when the server asks for one. It then runs a resend countdown,
 * encrypts the new password with the security kit and submits it. Network calls run in coroutines
 * and report to the view. Countdown ticks come from a one-thread scheduled executor and are posted
 * to the main looper, with num shared between both sides as the counter. resetPsw hands the
 * encrypted request to retrievePassword, which can pause for an identity check and then resubmit
 * the same request with an auth token.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.business.securitypsw.service.ModifySecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.PswMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.gateway.ServiceProvider2
import com.cytavel.userbundle.utils.UserUtils2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class RetrievePasswordPresenter(context: Context, val view: RetrieveSecurityPSWPresenter.RetrieveSecurityPSWView) : TokenInvalidPresenter(context, view),
    ImageCaptchaView.OnCaptchaImageListener, RetrieveSecurityPSWPresenter {

    /**
     * Countdown counter. It is 0 when idle, set to 1 when a countdown starts and raised by one for
     * each second shown.
     */
    private var num = 0
    /**
     * Saved by checkPhone so the captcha callbacks, which get no phone, send their requests for
     * the same number.
     */
    private var phone = ""

    private var captchaDialog : EasyBikeDialog? = null
    /**
     * Dialog and view are built together in handleCaptchaInfo. Clearing the view on close makes
     * the next captcha request build a new pair.
     */
    private var captchaView : ImageCaptchaView? = null

    private val mainThreadHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val securityKit: HelloSecurityKit by lazy {
        // The context must be a BaseActivity, or this cast throws the first time the kit is used.
        HelloSecurityKit(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    /**
     * Not null only while a countdown runs; queued ticks check it to tell whether counting was
     * stopped.
     */
    private var timer : ScheduledExecutorService? = null

    private val mRun = Runnable { tick() }

    /**
     * Checks the password text with PswMatcher and shows the message for each of the three error
     * states. Any other status hides the error.
     */
    override fun sendCode(content: String?) {
        val status = PswMatcher.match(content)
        if (status == SecurityPSWMatchStatus.LENGTH_ERROR) {
            view.showInputError(getString(R.string.user_string_security_psw_input_length_error_text))
        } else if (status == SecurityPSWMatchStatus.CONTENT_ERROR) {
            view.showInputError(getString(R.string.user_string_security_psw_input_content_error_text))
        } else if (status == SecurityPSWMatchStatus.NUM_LETTERS_ERROR) {
            view.showInputError(getString(R.string.user_string_security_psw_input_error_text))
        } else {
            view.setErrorVisible(false)
        }
    }

    override fun checkPhone(phoneStr: String?) {
        if (TextUtils.isEmpty(phoneStr)) {
            view.showError(getString(R.string.change_mobile_hint))
            stopCountdown()
        } else {
            // Only the length is checked here; any string of exactly 11 characters is accepted.
            if (phoneStr!!.length != 11) {
                view.showError(getString(R.string.msg_phone_invalid))
                stopCountdown()
            } else {
                phone = phoneStr
                view.showLoading()
                // The first request carries no captcha text; the server's reply decides whether an
                // image captcha is needed.
                sendCaptcha(phone, null)
            }
        }
    }

    private fun startCountdown() {
        // Starting at 1 makes the first display read 59s straight away. Tick 59 shows 0s with num
        // at 60, and the next tick finds num at 61 and stops.
        num = 1
        timer =Executors.newScheduledThreadPool(1)
        showCountdown()
        // The first scheduled run waits one second, so it does not repeat the display that
        // showCountdown just made.
        timer?.scheduleAtFixedRate(mRun, 1, 1, TimeUnit.SECONDS)
    }

    // 停止获取倒计时
    private fun stopCountdown() {
        num = 0 // 重置倒计时
        view.dismissKeyboard()
        // shutdownNow stops the periodic task. A tick already posted to the main handler then finds
        // no timer and does nothing.
        timer?.shutdownNow()
        timer = null
    }

    private fun tick() {
        // Runs on the timer thread, so num is read and the UI updated on the main looper. Once num
        // passes COUNTDOWN_SECONDS the timer is shut down and num returns to 0.
        mainThreadHandler.post {
            if (timer == null) return@post
            if (num <= COUNTDOWN_SECONDS) {
                showCountdown()
            } else {
                stopCountdown()
            }
        }
    }

    private fun showCountdown() {
        val time = "${COUNTDOWN_SECONDS - num}s"
        view.showCountdown(time)
        // num is raised after the text is built, so each tick shows one second less than the one
        // before.
        num++
    }

    /**
     * A successful reply closes any open captcha dialog and starts the countdown. imageStatus 1
     * opens the image-captcha dialog. imageStatus 2 keeps the dialog open with a fresh image.
     */
    private fun handleCaptchaInfo(captcha: CaptchaInfo) {
        if(captcha.isOk){
            view.showMessage(getString(R.string.get_vercode_success))
            captchaDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            startCountdown()
        }else if(captcha.imageStatus == 1){//展示图形验证码
            if (captchaView == null) {
                captchaView = ImageCaptchaView(context)
                // A new view cannot go into the old dialog, so the dialog is cleared here and
                // rebuilt below around the new view.
                captchaDialog = null
            }
            captchaView?.let {
                it.setOnCaptchaImageListener(this)
                it.onCaptchaImage(captcha.imageCaptcha)
            }
            if (captchaDialog == null) {
                val builder = EasyBikeDialog.Builder(context).apply {
                    setCustomView(captchaView)
                    setCancelable(false)
                }
                captchaDialog = builder.create()
            }
            captchaDialog?.let {
                it.setOnShowListener {
                    // The captcha view is made active only once the dialog is actually on screen.
                    captchaView?.active()
                }
                if (!it.isShowing) {
                    it.show()
                }
            }

        }else if(captcha.imageStatus == 2){//检测到图形验证码错误
            view.showMessage(getString(R.string.captcha_image_error))
            captchaView?.let {
                // The wrong entry is cleared before the new image arrives, so the user starts
                // over.
                it.onCaptchaClear()
                it.onCaptchaImage(captcha.imageCaptcha)
            }
        }
    }

    //关闭图形验证
    override fun onCaptchaClose() {
        captchaDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        captchaView?.inActive()
        // After inActive the view is dropped, so the next imageStatus 1 builds a new view and
        // dialog.
        captchaView = null
    }

    //图形验证码输入完成，获取验证码
    override fun onInputFinish(content: String?) {
        // Sends the code request again, this time with the typed image-captcha text.
        sendCaptcha(phone,content)
    }

    private fun sendCaptcha(phone : String?, captchaStr: String?) {
        coroutine.launch {
            val action = CaptchaAction(captchaStr, phone, "4")
            val response = ServiceProvider2.instance.create(UserLoginApi::class.java).requestCaptchaBackup(action).awaitHiResponse()
            if (response.isSuccess) {
                view.hideLoading()
                handleCaptchaInfo(response.data)
            }
            // This is checked separately from isSuccess. An API failure also stops any countdown,
            // so the user can ask for a new code.
            if (response.isApiFailed) {
                hideLoadingView()
                view.showMessage(response.msg)
                stopCountdown()
            }
        }
    }

    //刷新图形验证
    override fun onCaptchaRefresh() {
        view.showLoading()
        coroutine.launch {
            val response =
                    ServiceFactory2.instance.create(UserLoginApi::class.java).requestImageCaptchaBackup(GetImageCaptchaRequest(phone)).awaitHiResponse()
            // Loading is hidden whatever the result, but the image is replaced only on success.
            view.hideLoading()
            if (response.isSuccess) {
                captchaView?.let {
                    it.onCaptchaClear()
                    it.onCaptchaImage(response.data.imageCaptcha)
                }
            }
        }
    }

    // 当前倒计时计数，0 表示未在倒计时
    override fun getRetryCount(): Int {
        return num
    }

    override fun resetPsw(phone: String?, captcha: String?, newPassword: String?) {
        // If any argument is null or empty, the method returns without a message.
        if(phone.isNullOrEmpty() || captcha.isNullOrEmpty() || newPassword.isNullOrEmpty() ) return
        view.showLoading()
        // Both callbacks return early when the activity has finished, so a closed screen gets no
        // messages or requests.
        securityKit.encryptText(newPassword, object : OnSecurityInfoListener {
            override fun onSuccess(securityInfo: SecurityInfo) {
                view.hideLoading()
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                if (CollectionUtils2.isNotEmpty(securityInfo.getEncryptList())) {
                    // Only the first entry of the encrypted list is sent, together with the kit's
                    // kToken.
                    val request = RetrievePasswordRequest(phone, captcha, securityInfo.getEncryptList()[0])
                    request.kToken = securityInfo.getKToken()
                    retrievePassword(request)
                } else {
                    view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                }
            }

            override fun onFail(error: Int, msg: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                view.showMessage(msg)
                view.hideLoading()
            }
        })
    }

    /**
     * Also called again after a passed identity check, with the same request now holding an
     * authToken.
     */
    private fun retrievePassword(request: RetrievePasswordRequest){
        view.showLoading()
        coroutine.launch {
            val response =
                    ServiceFactory2.instance.create(ModifySecurityPSWApi::class.java).retrievePassword(request).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_string_retrieve_password_success))
                view.startNextPage(Intent())
            } else if(response.isApiFailed){
                // Code 6005 leads to the identity check using authUrl and authToken from the
                // reply. Other API failures go to onFailed.
                if(response.code == 6005){
                    // The phone passed here is the one saved by checkPhone, not the phone argument
                    // given to resetPsw.
                    verifyAccountPrivate(response.data.authUrl,response.data.authToken,phone, request)
                } else {
                    onFailed(response.code, response.msg)
                }
            }
        }
    }

    //锁发二次验证
    private fun verifyAccountPrivate(authUrl: String?, authToken: String?, phone: String, request: RetrievePasswordRequest) {
        // Without both values no check can start, so the reset is reported as failed.
        if(authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_retrieve_password_fail))
            return
        }
        // On success the returned token is set on the same request object and sent again. Another
        // 6005 reply would start another check.
        VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, phone,
                success = {
                    // 二次验证成功，需要重新请求修改安全密码
                    request.authToken = it
                    retrievePassword(request)
                },
                fail = {
                    view.showMessage(getString(R.string.user_string_account_verify_fail))
                })
    }

    companion object {
        /**
         * Length of the resend countdown in seconds. It is used both for the shown value and for
         * the stop test in tick.
         */
        private const val COUNTDOWN_SECONDS = 60
    }

}
