/*
 * Runs the account deletion flow: it requests a verification code, checks it, asks the user to
 * confirm, deletes the account and then clears local session state. requestCode goes to
 * requestCaptcha and then handleCaptcha. That may open an image-captcha dialog whose listener
 * callbacks (onInputFinish, onCaptchaRefresh, onCaptchaClose) lead back into requestCaptcha.
 * submitDeletion goes to checkDeleteAccount, a confirmation dialog, then deleteAccount. Depending
 * on the response code, deleteAccount may branch to identity verification and a retry, a failure
 * screen or a waiver prompt. Network calls run in the inherited coroutine scope, and the mobile
 * field, set by both entry methods, is reused by the captcha callbacks.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talrelia.cknetworking.utils.JsonUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenter.DeleteAccountView
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.business.order.AmountParser
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.gateway.ServiceProvider2
import kotlinx.coroutines.launch

/**
 * Presenter for the delete-account screen; fastDelete only decides whether the final
 * DeleteAccountAction is built with fastDeleteReason set to true.
 */
class DeleteAccountCheckPresenter(
    context: Context,
    val view: DeleteAccountView,
    private val fastDelete: Boolean
) : TokenInvalidPresenter(context, view), DeleteAccountPresenter, ImageCaptchaView.OnCaptchaImageListener {

    /**
     * Last number passed to submitDeletion or requestCode; onCaptchaRefresh and onInputFinish read
     * it, so requestCode must run before any captcha callback.
     */
    private var mobile: String? = null
    /**
     * Non-null only while an image captcha is pending; handleCaptcha replaces it on imageStatus 1
     * and clears it once the code is sent.
     */
    private var captchaView: ImageCaptchaView? = null
    /**
     * Kept after dismissal; handleCaptcha builds a new dialog only when this is null or not
     * showing.
     */
    private var captchaDialog: Dialog? = null

    override fun submitDeletion(mobile: String?, verifyCode: String) {
        this.mobile = mobile
        checkDeleteAccount(mobile, verifyCode)
    }

    override fun requestCode(mobile: String?) {
        this.mobile = mobile
        requestCaptcha(mobile, null)
    }


    /**
     * Loading is hidden before the isDestroy checks, so the spinner goes away even when no dialog
     * follows. Response code 3005 gets its own dialog, and any other API failure goes to onFailed.
     */
    private fun checkDeleteAccount(mobile: String?, verifyCode: String) {
        view.showLoading(getString(R.string.str_delete_account_ing))
        coroutine.launch {
            val response = ServiceFactory2[DeleteAccountApi::class.java].verifyDeleteAccount(DeleteAccountCheckAction(mobile, verifyCode)).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                if (isDestroy) return@launch
                EasyBikeDialog.Builder(context)
                    .setTitle(R.string.str_delete_account_confirm_title)
                    .setMessage(R.string.str_delete_account_confirm_content)
                    .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                        dialog.dismiss()
                        // The delete request carries the verifyCode returned by the server, not
                        // the code the user typed; the unchecked cast throws inside the click
                        // handler if data is another type.
                        val code = (response.data as DeleteAccountCheckResult).verifyCode
                        // Both branches build the same action except for fastDeleteReason.
                        if (fastDelete) {
                            deleteAccount(DeleteAccountAction(mobile, code, fastDeleteReason = fastDelete))
                        } else {
                            deleteAccount(DeleteAccountAction(mobile, code))
                        }
                    }
                    .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            } else if (response.isApiFailed) {
                if (isDestroy) return@launch
                if (response.code == 3005) {
                    EasyBikeDialog.Builder(context)
                        .setTitle(R.string.str_delete_account_fail_reason_4)
                        .setConfirmButton(R.string.str_know) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
                } else {
                    onFailed(response.code, response.msg)
                }
            }
        }
    }


    /**
     * Success runs the cleanup in order: logout, removal of the stored account, AmountParser
     * warm-up, badge reset, logout broadcast, then the success screen. Failure codes pick identity
     * verification, a failure screen, a waiver prompt or onFailed.
     */
    private fun deleteAccount(action: DeleteAccountAction) {
        view.showLoading(getString(R.string.str_delete_account_ing))
        coroutine.launch {
            val response = ServiceFactory2[DeleteAccountApi::class.java].deleteAccount(action).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                // With no context the whole local cleanup and navigation is skipped, although the
                // server call already succeeded.
                if (context == null) return@launch
                LogoutCommand(context, null).execute()
                AccountStorage.removeAccount(context, readLoginInfo())
                AmountParser.warmUp()
                UnreadBadgeManager.resetUnreadCounts()
                // Local broadcast so in-process receivers registered for this action react to the
                // logout.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.cytavel.logout.action"))
                DeleteAccountSuccessActivity.start(context)
            } else if (response.isApiFailed) {
                when (response.code) {
                    // Identity verification is required; authUrl and authToken from the response
                    // data are handed to verifyAndDelete with the same action.
                    6005 -> {
                        val user = response.data
                        verifyAndDelete(user?.authUrl, user?.authToken ?: null, action.mobile, action)
                    }
                    // Only a non-empty interceptList opens the failure screen; a null or empty
                    // list falls back to onFailed with the server message.
                    311101, 311102, 311103 ->{
                        val user = response.data
                        if(user?.interceptList.isNullOrEmpty())  onFailed(response.code, response.msg)
                        else {
                            if (context != null){
                                val bundle = Bundle()
                                // The list is copied into an ArrayList so it can be put in the
                                // Bundle as Serializable.
                                bundle.putSerializable("interceptList", ArrayList(user?.interceptList!!))
                                DeleteAccountFailureActivity.start(context, bundle)
                            }
                        }
                    }
                    // Prompts the user to waive benefits; confirming restarts
                    // DeleteAccountActivity with the waiver flag true.
                    3003, 3116 ->{
                        EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.str_delete_account_waive_welfare))
                            .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                                dialog.dismiss()
                                DeleteAccountActivity.startWithWaiver(context,true)
                            }
                            .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                    }
                    else -> onFailed(response.code, response.msg)
                }
            }
        }
    }

    /**
     * If either value is null or empty, only a generic failure message is shown. Otherwise the
     * verified token is stored on the same action and deleteAccount is called again, keeping
     * mobile, code and fastDeleteReason. If that call returns 6005 again, verification repeats.
     */
    private fun verifyAndDelete(authUrl: String?,authToken: String?,mobile: String?,action: DeleteAccountAction){
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()){
            view.showMessage(getString(R.string.str_delete_account_fail))
        }else{
            VerifyLoginHelper.verifyIdentity(context, authUrl, authToken,
                mobile, {
                       action.authToken = it
                       deleteAccount(action)
                }, {
                    view.showMessage(getString(R.string.user_string_account_verify_fail))
                })
        }

    }

    /**
     * imageCode is null on the first request and holds the typed image code when called from
     * onInputFinish. An API failure shows the message and stops the countdown so the user can
     * request again.
     */
    private fun requestCaptcha(phone: String?, imageCode: String?) {
        view.showLoading()
        coroutine.launch {
            val response = ServiceProvider2[UserLoginApi::class.java].requestCaptchaBackup(CaptchaAction(imageCode, phone, "3")).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                if (isDestroy) return@launch
                val data = response.data as CaptchaInfo
                handleCaptcha(data)
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
                view.stopCountDown()
            }
        }
    }

    /**
     * isOk means the code was sent, so any captcha dialog is closed and the countdown starts.
     * imageStatus 2 means a wrong image code, so the image is redrawn in the existing view.
     * imageStatus 1 means an image captcha is required. Any other status does nothing.
     */
    private fun handleCaptcha(captchaInfo: CaptchaInfo) {
        if (captchaInfo.isOk) {
            view.showMessage(getString(R.string.get_vercode_success))
            if (captchaDialog?.isShowing == true) {
                captchaDialog?.dismiss()
                captchaView?.inActive()
            }
            captchaView = null
            view.startCountDown()
        } else if (captchaInfo.imageStatus == 2) {
            view.showMessage(getString(R.string.captcha_image_error))
            captchaView?.onCaptchaClear()
            captchaView?.onCaptchaImage(captchaInfo.imageCaptcha)
        } else if (captchaInfo.imageStatus == 1) {
            // A fresh view is created for each imageStatus 1 response, with this presenter as its
            // listener so input and refresh events come back here.
            captchaView = ImageCaptchaView(context).apply { setOnCaptchaImageListener(this@DeleteAccountCheckPresenter) }
            captchaView?.onCaptchaImage(captchaInfo.imageCaptcha)
            // Avoids stacking a second dialog over one already showing.
            if (captchaDialog == null || !captchaDialog!!.isShowing) {
                captchaDialog = EasyBikeDialog.Builder(context)
                    .setCustomView(captchaView)
                    .setCancelable(false)
                    .create()
                // The view is activated only once the dialog is shown; the dialog is not
                // cancelable, so it closes only through the captcha callbacks or a successful
                // send.
                captchaDialog?.setOnShowListener { captchaView?.active() }
                captchaDialog?.show()
            }
        }
    }


    /**
     * Only the view reference is dropped; the dismissed dialog stays referenced but not showing,
     * so the next imageStatus 1 creates a new one.
     */
    override fun onCaptchaClose() {
        captchaDialog?.dismiss()
        captchaView = null
    }

    /**
     * Fetches a new image for the stored mobile; a failed response is silently ignored apart from
     * hiding the loading view.
     */
    override fun onCaptchaRefresh() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceProvider2[UserLoginApi::class.java].requestImageCaptchaBackup(GetImageCaptchaRequest(mobile)).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                captchaView?.onCaptchaClear()
                captchaView?.onCaptchaImage((response.data as CaptchaInfo).imageCaptcha)
            }
        }
    }

    /**
     * Resubmits the code request with the typed image code; the result goes through handleCaptcha
     * again.
     */
    override fun onInputFinish(vcode: String?) {
        requestCaptcha(mobile, vcode)
    }

    /**
     * Parses the stored session JSON into LoginInfo and overwrites its mobile with the account's
     * stored number. Any exception, including a parse failure, yields null, and that null is what
     * AccountStorage.removeAccount receives.
     */
    private fun readLoginInfo(): LoginInfo? {
        return try {
            val loginInfo = AccountManager.getInstance().getAccountInfo().getSessionJson()
            val mobile = AccountManager.getInstance().getAccountInfo().getMobile()
            val info = JsonUtils.fromJson(loginInfo, LoginInfo::class.java)
            info.mobile = mobile
            info
        } catch (e: Exception) {
            null
        }

    }
}
