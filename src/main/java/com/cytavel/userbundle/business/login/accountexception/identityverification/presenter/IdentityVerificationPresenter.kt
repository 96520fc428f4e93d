/*
 * Runs the identity check that finds a user's accounts: a swipe captcha first, then a network
 * lookup, then the result on the view. verifyAccount chooses the captcha type. On success,
 * doVerify gets a validateId or a challenge and sends one of two lookup requests on the
 * presenter's coroutine. The phoneMode flag, set through setPhoneMode, decides which request is
 * used when doVerify runs. The LoginPresenter, built on first use from init, clears the activity
 * stack once its jump listener fires.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.Router
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.userbundle.business.login.accountexception.check.AccountExceptionChecker
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationContract.IdentityVerificationView
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

class IdentityVerificationPresenter(
        context: Context,
        private val view: IdentityVerificationView
) : BasePresenter(context, view), IdentityVerificationContract {

    /**
     * Reads `view` through getVerifyView, which is set before init runs, so forcing this in init
     * is valid.
     */
    private val loginManagerLazy = lazy {
        LoginPresenter(
                context,
                getVerifyView()
        )
    }

    private val loginManager: LoginPresenter
        get() = loginManagerLazy.value

    /**
     * Read only by the jump listener. While false, the listener only finishes the stacked
     * activities.
     */
    private var shouldGoHome = false
    private var phoneMode = true

    /**
     * Created on first captcha display. It needs context to be a BaseActivity, or the cast throws.
     */
    private val captchaLazy = lazy {
        val fragmentActivity = context as BaseActivity
        HelloSwipeCaptcha(fragmentActivity, FingerprintUtils.getFingerprintHash(context))
    }

    private val captcha: HelloSwipeCaptcha
        get() = captchaLazy.value

    init {
        // Once login completes, close the stacked screens and optionally return home
        loginManager.setJumpListener {
            ActivityStack.getInstance().finishAll()
            if (shouldGoHome) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    fun getVerifyView(): IdentityVerificationView {
        return view
    }

    override fun verifyAccount(personalNumber: String?, name: String?, phoneNumber: String?) {
        if (AccountExceptionChecker.isEnabled(context)) {
            // Because isEnabled returns false, the positive swipe captcha below is the branch that
            // runs.
            captcha.showGeetestCaptcha("re_account", null, null, object : GeetestSwipeCaptchaListener {
                override fun onFail(code: Int, msg: String?) {
                    // A null or empty message shows nothing, and the user stays on the screen.
                    if (!TextUtils.isEmpty(msg)) {
                        view.showError(msg)
                    }
                }

                override fun onSuccess(captchaId: String?, validateId: String, challenge: String) {
                    // This path supplies a challenge and no validateId. The positive path below
                    // does the opposite.
                    doVerify(personalNumber ?: "", name ?: "", phoneNumber ?: "", null, challenge)
                }
            })
        } else {
            captcha.showPositiveV2(object : OnSwipeCaptchaListenerV2 {
                override fun onSuccess(validateId: String?) {
                    super.onSuccess(validateId)
                    doVerify(personalNumber ?: "", name ?: "", phoneNumber ?: "", validateId, null)
                }

                override fun onFail(code: Int, msg: String?, validateId: String?) {
                    super.onFail(code, msg, validateId)
                    if (!TextUtils.isEmpty(msg)) {
                        view.showError(msg)
                    }
                }
            })
        }
    }

    private fun doVerify(
            personalNumber: String?,
            name: String?,
            phoneNumber: String?,
            validateId: String?,
            challenge: String?
    ) {
        // Returns before showLoading, so a missing context leaves no spinner visible.
        if (context == null) {
            return
        }
        view.showLoading()
        coroutine.launch {
            // Look up the accounts either by phone number or by ID number and name
            val response = if (!phoneMode) {
                val api = ServiceFactory2.getService(UserLoginApi::class.java)
                val action =
                    UserDesensitizationByPhoneAction(phoneNumber ?: "", validateId)
                // Both requests carry the same ssid and challenge. Only the ID-number request also
                // sends a name.
                action.ssid = UserUtils2.getOrCreateSsid(context)
                action.challenge = challenge
                api.requestUserDesensitizationByPhone(action)
                    .awaitHiResponseWithCallback(this@IdentityVerificationPresenter)
            } else {
                val api = ServiceFactory2.getService(UserLoginApi::class.java)
                val action =
                    UserDesensitizationAction(personalNumber ?: "", validateId)
                action.ssid = UserUtils2.getOrCreateSsid(context)
                action.challenge = challenge
                action.name = name
                api.requestUserDesensitization(action)
                    .awaitHiResponseWithCallback(this@IdentityVerificationPresenter)
            }

            // The spinner is hidden before branching, so success and failure both clear it.
            view.hideLoading()
            if (response.isSuccess) {
                // A null list reaches the view as null.
                view.showAccounts(response.data, null)
            } else {
                view.showAccounts(null, response.msg)
            }
        }
    }

    override fun setPhoneMode(isPhoneMode: Boolean) {
        // The view is updated right away. A lookup started later reads the new flag when its
        // coroutine runs.
        view.showPhoneMode(isPhoneMode)
        phoneMode = isPhoneMode
    }
}
