/*
 * Drives the account-recovery step that binds a new mobile number to an account. sendCode checks
 * the number and asks the server for an SMS code. If the server wants an image captcha, an
 * ImageCaptchaView dialog collects it and requestCaptcha runs again. Once the code is sent, a
 * countdown starts on a one-thread scheduler whose ticks are posted to the main looper.
 * submitMobileChange checks the number and code and sends a rebind request that carries the extras
 * read by parseIntent; on success it hands the returned data to LoginPresenter, and on failure it
 * branches on the response code. The mobile field is shared: sendCode and submitMobileChange set
 * it, and the captcha retry and refresh calls reuse it.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Also acts as the captcha view's listener, so close, input and refresh callbacks from
 * ImageCaptchaView arrive here.
 */
class LoginChangeMobilePresenter2(
    context: Context,
    val view: LoginChangeMobilePresenter.LoginChangeMobileView
) : BasePresenter(context, view), LoginChangeMobilePresenter,
    ImageCaptchaView.OnCaptchaImageListener {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Countdown length in seconds. Starting at tickCount 1 shows "59s", and each tick lowers the
     * text by one until "0s"; the tick after that stops the countdown, 60 seconds after start.
     */
    private val totalSeconds = 60
    /**
     * Holds the value of the next tick while a countdown runs and 0 once it stops;
     * getCountdownTick exposes it.
     */
    private var tickCount = 0
    /**
     * Null whenever no countdown runs; onTick checks for null so that ticks already posted before
     * a stop do nothing.
     */
    private var scheduler: ScheduledExecutorService? = null
    private var captchaView: ImageCaptchaView? = null
    private var captchaDialog: EasyBikeDialog? = null

    /**
     * When true, the jump listener set in init also routes to the home page after login.
     */
    private var fromTokenInvalid = false
    private var changeType: Int = 0
    /**
     * Set by sendCode and submitMobileChange; captcha retries and image refreshes reuse it rather
     * than taking a number themselves.
     */
    private var mobile = ""
    private var userPhone = ""
    private var faceAuthOrderId = ""
    /**
     * When empty, the rebind request sends userPhone as oldMobile; otherwise it sends this value
     * instead.
     */
    private var encryptUid: String = ""
    private var loginType: Int = 1
    /**
     * The init block uses this at construction, so the lazy delegate is resolved as soon as the
     * presenter is built.
     */
    private val loginModel: LoginPresenter by lazy { LoginPresenter(context, view) }
    private var verificationAuthToken: String = ""

    init {
        // The callback registered with LoginPresenter finishes every activity tracked by
        // ActivityStack and then opens the home route only for the token-invalid entry.
        loginModel.setJumpListener {
            ActivityStack.getInstance().finishAll()
            if (fromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    override fun parseIntent(intent: Intent) {
        // Null extras leave every field at its default: loginType 1, changeType 0, empty strings.
        intent.extras?.run {
            userPhone = getString("key_login_change_mobile_user_phone", "")
            loginType = getInt("key_login_change_mobile_login_type", 1)
            faceAuthOrderId =
                getString("key_login_change_mobile_face_auth_order_id", "")
            fromTokenInvalid = getBoolean("isFromTokenInValid", false)
            encryptUid = getString("key_login_change_mobile_encrypt_uid", "")
            verificationAuthToken = getString("key_login_change_mobile_verification_auth_token", "")
            changeType = getInt("key_login_change_mobile_change_type", 0)
        }
    }

    /**
     * Shows the first text at once (tickCount 1 gives "59s"), then schedules onTick every second
     * after a one-second delay.
     */
    fun startCountdown() {
        tickCount = 1
        scheduler = Executors.newScheduledThreadPool(1)
        updateCountdownText()
        scheduler?.scheduleAtFixedRate(tickTask, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * Resets the counter to 0 and shuts the scheduler down at once, dropping any queued tick.
     * Clearing the reference lets a later startCountdown create a fresh scheduler. Calling this
     * when no countdown is running only resets the counter and the code button.
     */
    fun stopCountdown() {
        tickCount = 0
        view.resetCodeButton()
        scheduler?.let {
            it.shutdownNow()
            scheduler = null
        }
    }

    /**
     * Wraps onTick so the same task instance is handed to every scheduler.
     */
    private val tickTask = Runnable { onTick() }

    /**
     * Runs on the scheduler thread, so tickCount is read and every view update made on the main
     * looper. Once tickCount passes totalSeconds, which is one tick after "0s" is shown, the
     * countdown stops itself.
     */
    private fun onTick() {
        mainHandler.post {
            if (scheduler == null) return@post
            // With tickCount 60 this shows "0s" and advances to 61. The next tick falls to the
            // else branch.
            if (tickCount <= totalSeconds) {
                updateCountdownText()
            } else {
                stopCountdown()
            }
        }
    }

    /**
     * Shows the remaining seconds, then advances the counter. For example, tickCount 5 shows "55s"
     * and leaves 6.
     */
    private fun updateCountdownText() {
        val time = "${totalSeconds - tickCount}s"
        view.showCountdownText(time)
        tickCount++
    }

    /**
     * An empty number or one that is not 11 characters long shows an error and stops the
     * countdown, which also resets the code button. Only the length is checked, not the
     * characters. A valid number is stored and requested with no captcha text.
     */
    override fun sendCode(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            stopCountdown()
            return
        }
        // TextUtils.isEmpty already returned true for null, so the !! cannot throw here.
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            stopCountdown()
            return
        }
        this.mobile = mobile
        ClickButtonEvent(
            "usr",
            "usr_account_recovery_rebind",
            "usr_account_recovery_send_code"
        ).run { UbtTracker.getInstance().track(this) }
        view.showLoading()
        requestCaptcha(mobile, null)
    }

    override fun getCountdownTick(): Int {
        return tickCount
    }

    /**
     * Uses the same number checks as sendCode but leaves the countdown running; an empty code is
     * also rejected before any request.
     */
    override fun submitMobileChange(mobile: String?, code: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            return
        }
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        if (TextUtils.isEmpty(code)) {
            view.showError(getString(R.string.change_mobile_code_text))
            return
        }

        view.showLoading()

        // The apply block stores the submitted number in the presenter's field, so the request and
        // the success data below use it.
        ClickButtonEvent(
            "usr",
            "usr_account_recovery_rebind",
            "usr_account_recovery_check_rebind"
        ).apply { this@LoginChangeMobilePresenter2.mobile = mobile }.run {
            UbtTracker.getInstance().track(this)
        }

        coroutine.launch {
            val api = ServiceFactory2.create(UserLoginApi::class.java)
            val action = RebindMobileAction().apply {
                faceOrderId = faceAuthOrderId
                this.code = code
                this.mobile = this@LoginChangeMobilePresenter2.mobile
                this.changeType = this@LoginChangeMobilePresenter2.changeType
                this.verificationAuthToken =
                    this@LoginChangeMobilePresenter2.verificationAuthToken
                // Exactly one of oldMobile or encryptUid is filled in the request, chosen by
                // whether encryptUid is empty.
                if (this@LoginChangeMobilePresenter2.encryptUid == "") {
                    oldMobile = userPhone
                } else {
                    encryptUid = this@LoginChangeMobilePresenter2.encryptUid
                }
                clientId = DeviceUtils2.getClientId(context)
            }
            val resp = api.requestRebindMobile(action).awaitHiResponse()
            if (resp.isSuccess) {
                reportRebindResult(true)
                view.hideLoading()
                val data = resp.data
                // The number returned to login is replaced by the submitted one. A null data is
                // passed to login as null.
                data?.mobile = this@LoginChangeMobilePresenter2.mobile
                trackExpose("usr_account_recovery_rebind_result_success")
                loginModel.login(1, data)
            } else {
                view.hideLoading()
                when (resp.code) {
                    // 手机号被占用
                    100 -> {
                        trackExpose("usr_account_recovery_rebind_result_occupation")
                        reportRebindResult(false)
                        showCancelDialog(resp.msg)
                    }
                    // 账号需要审核 跳转审核界面
                    7003 -> {
                        trackExpose("usr_account_recovery_rebind_result_need_check")
                        // This branch reports no rebind result and shows no error. It only opens
                        // the rebind page with the two uids from the response and the current
                        // inputs.
                        UserUtils2.openRebindPage(
                            context,
                            resp.data?.currentUid,
                            resp.data?.occupiedUid,
                            encryptUid,
                            mobile,
                            code,
                            faceAuthOrderId,
                            "7",
                            changeType,
                            verificationAuthToken,
                            verificationAuthToken
                        )
                    }
                    // A wrong code gets the base error handling and its own expose event before
                    // the result is reported.
                    107 -> {
                        super.onApiFailed(resp.code, resp.msg)
                        trackExpose("usr_accoun_recovery_wrong_code")
                        reportRebindResult(false)
                    }
                    else -> {
                        super.onApiFailed(resp.code, resp.msg)
                        reportRebindResult(false)
                    }
                }
            }
        }
    }

    /**
     * A null message shows no dialog. The cancel button has no listener of its own. The other
     * button opens AccountCancelActivity, and the dialog can be dismissed by touching outside it.
     */
    private fun showCancelDialog(errorMsg: String?) {
        errorMsg?.let { errorMsg ->
            val builder = HMUIDialogHelper.Builder04(context).setMessage(errorMsg)
            val cancel = IDialogContentProvider.ContentOptions()
            cancel.message = getString(R.string.cancel)
            cancel.titleResId = 1
            val btnRelogin = IDialogContentProvider.ContentOptions()
            btnRelogin.message = getString(R.string.dialog_logout)
            btnRelogin.titleResId = 0
            btnRelogin.clickListener = (
                View.OnClickListener {
                    AccountCancelActivity.start(context)
                }
            )
            builder.addButton(cancel)
            builder.addButton(btnRelogin)
            val hmuiDialog = builder.build()
            hmuiDialog?.setCanceledOnTouchOutside(true)
            hmuiDialog?.setCancelable(true)
            hmuiDialog?.show()
        }
    }

    /**
     * Every expose event uses the same page and ubt ids, with the name used for both name fields.
     */
    private fun trackExpose(name: String) {
        val pageId = "usr"
        val ubtId = "usr_account_recovery_rebind"
        UbtTracker.getInstance().track(ExposeEvent(pageId, ubtId, name, name, 1))
    }

    /**
     * A null capText asks for a plain SMS code; a captcha text retries with what the user typed.
     * Success goes to handleCaptchaResult. An API failure hides loading, shows the server message
     * and stops the countdown. The two checks are separate ifs, and any other outcome gets no
     * handling here.
     */
    private fun requestCaptcha(mobile: String, capText: String?) {
        coroutine.launch {
            val api = ServiceFactory2.create(UserLoginApi::class.java)
            val action = CaptchaAction().apply {
                this.capText = capText
                this.mobile = mobile
                this.scene = "2"
            }
            val resp = api.requestCaptchaBackup(action)
                .awaitHiResponseWithCallback(this@LoginChangeMobilePresenter2)
            if (resp.isSuccess) {
                view.hideLoading()
                handleCaptchaResult(resp.data)
            }
            if (resp.isApiFailed) {
                hideLoadingView()
                view.showMessage(resp.msg)
                stopCountdown()
            }
        }
    }

    /**
     * Chooses by the response: isOk sends the code, imageStatus 2 means the typed captcha was
     * wrong, and imageStatus 1 asks for a captcha. Any other status leaves the screen as it is.
     */
    private fun handleCaptchaResult(data: CaptchaInfo) {
        when {
            data.isOk -> {
                view.showMessage(getString(R.string.get_vercode_success))
                // Closing the captcha dialog here lets the countdown start with no dialog left on
                // screen.
                captchaDialog?.takeIf { it.isShowing }?.dismiss()
                startCountdown()
            }
            data.imageStatus == 2 -> {
                view.showMessage(getString(R.string.captcha_image_error))
                // Reuses the current captchaView. After onCaptchaClose sets it to null, this
                // branch only shows the message.
                captchaView?.onCaptchaClear()
                captchaView?.onCaptchaImage(data.imageCaptcha)
            }
            data.imageStatus == 1 -> {
                // A new captcha view is created on every status 1 response. The dialog is rebuilt
                // around the new view whenever it is not on screen.
                captchaView = ImageCaptchaView(context)
                captchaView?.setOnCaptchaImageListener(this)
                captchaView?.onCaptchaImage(data.imageCaptcha)
                if (captchaDialog?.isShowing != true) {
                    captchaDialog =
                        EasyBikeDialog.Builder(context).setCustomView(captchaView).setCancelable(false)
                            .create()
                }
                captchaDialog?.apply {
                    // The view is activated only once the dialog is actually visible.
                    setOnShowListener { captchaView?.active() }
                    if (!isShowing) show()
                }
            }
        }
    }

    /**
     * Dropping the reference means the next status 1 response builds a new view and dialog.
     */
    override fun onCaptchaClose() {
        captchaDialog?.takeIf { it.isShowing }?.dismiss()
        captchaView?.inActive()
        captchaView = null
    }

    /**
     * Sends the typed captcha with the number stored by sendCode.
     */
    override fun onInputFinish(input: String?) {
        requestCaptcha(mobile, input)
    }

    /**
     * Fetches a new image for the stored number. Only success is handled, and the image is dropped
     * if the captcha view was closed in the meantime.
     */
    override fun onCaptchaRefresh() {
        coroutine.launch {
            val api = ServiceFactory2.create(UserLoginApi::class.java)
            val action = GetImageCaptchaRequest().apply {
                this.mobile = this@LoginChangeMobilePresenter2.mobile
            }
            val resp = api.requestImageCaptchaBackup(action)
                .awaitHiResponseWithCallback(this@LoginChangeMobilePresenter2)
            if (resp.isSuccess) {
                view.hideLoading()
                captchaView?.let {
                    it.onCaptchaClear()
                    it.onCaptchaImage(resp.data.imageCaptcha)
                }
            }
        }
    }

    /**
     * Sends the outcome as a single "result" entry, using fixed strings for success and failure.
     */
    private fun reportRebindResult(success: Boolean) {
        val result = if (success) "成功" else "失败"
        val map = HashMap<String, String>().apply {
            put("result", result)
        }
        UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_rebind", "usr", map)
    }
}
