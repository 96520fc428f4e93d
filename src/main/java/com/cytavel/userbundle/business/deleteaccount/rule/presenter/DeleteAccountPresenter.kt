/*
 * Runs the offline account-deletion flow. A swipe captcha is shown first, and the Int token it
 * returns is sent with the deletion request; the server's reply code then picks the next step.
 * There are two entry paths: by mobile (submitDeletion to requestVerification) and by encrypted
 * uid plus scenes (submitDeletionReason to requestVerificationPaged). Each path has a waiver
 * resend, used after the user confirms a waive dialog, and a check helper that runs identity
 * verification and sends again. One lazily created captcha is shared by every path. Each response
 * handler hides loading first and, after its success branch, stops if the activity has finished.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.OfflineDeleteSwipeCaptcha
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

/**
 * Takes the context and view from its constructor and passes both to TokenInvalidPresenter. The
 * view is what every response handler below reports to, through loading, message and error calls.
 */
class DeleteAccountPresenter(context: Context, var view: AccountDeletionPresenter.AccountDeletionView) :
    TokenInvalidPresenter(context, view), AccountDeletionPresenter {

    /**
     * Created on first use, which requires context to be a BaseActivity, since the cast throws
     * ClassCastException otherwise. Every flow uses this one instance, so a dismiss in any handler
     * closes the captcha no matter which method opened it.
     */
    private val captchaLazy: OfflineDeleteSwipeCaptcha by lazy {
        OfflineDeleteSwipeCaptcha(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    /**
     * Plain alias for captchaLazy. The first read through it is what triggers the lazy creation.
     */
    private val captcha get() = captchaLazy


    /**
     * Only loads the configuration entry keyed userLogoffHint and shows it; nothing is reset here.
     * The request runs on the IO scheduler, the result is observed on the main thread, and the
     * subscription is bound through autoDispose().
     */
    override fun clearDeletionState() {
        ServiceFactory2.create(SetInfoService::class.java)
            .getUserConfigsApollo(UserConfigsApolloPlusAction(arrayOf("userLogoffHint")))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<UserConfigsApolloModel>() {
                override fun onApiSuccess(result: UserConfigsApolloModel?) {
                    super.onApiSuccess(result)
                    // The reply can arrive after the screen has closed, so the view is left
                    // untouched in that case.
                    if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                    // A null result, a missing configs map, a missing key or a value that is not a
                    // String all show nothing. For example, a numeric value under the key is
                    // dropped silently.
                    result?.configs?.get("userLogoffHint")?.let {
                        if (it is String) {
                            view.showErrorMessage(it)
                        }
                    }
                }
            })

    }

    /**
     * Opens the captcha for this mobile. A solved swipe delivers an Int token, which goes straight
     * to requestVerification with this same callback as the listener, so later captcha errors are
     * reported through it.
     */
    override fun submitDeletion(mobile: String?, authToken: String?) {
        captcha.showForSource(mobile, object : DeleteAccountCallback {
            override fun onStatusChanged(token: Int) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                requestVerification(mobile, authToken, token, this)
            }

            override fun onStatusChangedWithMessage(errorCode: Int, message: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                // Error code 2000 gets the generic captcha-request text. Any other code shows the
                // server message, or an empty string when that message is null.
                view.showMessage(if (errorCode == 2000) getString(R.string.swipe_captcha_request_error) else (message ?: ""))
            }
        })
    }

    /**
     * Uid-based counterpart of submitDeletion. The captcha is opened with 7 passed to
     * showWithSource, and the solved token goes to requestVerificationPaged with scenes fixed at
     * 4.
     */
    override fun submitDeletionReason(mobile: String?, encryptUid: String?, authToken: String?) {
        captcha.showWithSource(mobile, 7, object : DeleteAccountCallback {
            override fun onStatusChanged(token: Int) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                requestVerificationPaged(mobile, encryptUid, authToken, 4, token, this)
            }

            override fun onStatusChangedWithMessage(errorCode: Int, message: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                view.showMessage(if (errorCode == 2000) getString(R.string.swipe_captcha_request_error) else (message ?: ""))
            }
        })
    }

    /**
     * Sends the mobile-based deletion request and routes the reply. On success the captcha closes,
     * LogoutCommand runs and the success screen opens. Anything else reaches the second apply
     * block, which branches on the server code: waive dialog, intercept message, identity
     * verification, captcha error, or a generic failure.
     */
    override fun requestVerification(mobile: String?, authToken: String?, token: Int, listener: DeleteAccountCallback?) {
        view.showLoading()
        val service = ServiceFactory2.create(DeleteAccountApi::class.java)
        // A new action is built on every call. offLine is always true, and the captcha token
        // travels as its decimal string, so 4821 becomes "4821".
        val params = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = token.toString()
        }

        // The coroutine suspends on awaitHiResponse. Both apply blocks then run in order on the
        // same response, and return@launch in the first one skips the second.
        coroutine.launch {
            service.deleteAccountPublic(params).awaitHiResponse()
                .apply {
                    // Loading is hidden before any branch runs, so every outcome, success
                    // included, clears the spinner.
                    view.hideLoading()
                    if (isSuccess) {
                        captcha.dismiss()
                        LogoutCommand(context, null).execute()
                        DeleteAccountSuccessActivity.start(context)
                        return@launch
                    }
                }.apply {
                    // Only responses flagged isApiFailed reach the code switch. Any other
                    // non-success response ends here with no message.
                    if (!isApiFailed) return@launch
                    // This check comes after the success branch, so success still logs out and
                    // navigates. No dialog is ever built on a finished activity.
                    if (UserUtils2.isActivityFinished(context as BaseActivity)) return@launch
                    when (code) {
                        // Both codes show the waive dialog. Confirming resends through
                        // deleteAccountWithWaiver with voluntaryWaiver set to true; cancelling
                        // only closes the dialog and ends the flow.
                        3003, 3116 -> {
                            captcha.dismiss()
                            EasyBikeDialog.Builder(context)
                                .setMessage(getString(R.string.str_delete_account_waive_welfare))
                                .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                                    dialog.dismiss()
                                    // The resend reuses the same captcha token. The captcha was
                                    // already dismissed above, so no new swipe is requested.
                                    deleteAccountWithWaiver(mobile, authToken, token, listener,true)
                                }
                                .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                        }

                        // These intercept codes expect a list of per-code messages in data. A
                        // dialog appears only if data is a UserOffDeleteCheckBean holding an entry
                        // for this exact code.
                        311101, 311102, 311103 -> {
                            captcha.dismiss()
                            // The safe cast yields null for any other data type, and that takes
                            // the empty-list branch below.
                            val interceptList = (data as? UserOffDeleteCheckBean)?.interceptList
                            if (interceptList.isNullOrEmpty()){
                                onFailed(code, msg)
                                return@launch
                            }
                            // the last intercept entry matching the response code wins
                            val bean = interceptList.lastOrNull {
                                it.code == code
                            }
                            // No matching entry, or an entry with empty text, falls back to
                            // onFailed with the server code and msg. For example, code 311102 with
                            // entries only for 311101 ends in onFailed.
                            if (bean == null || TextUtils.isEmpty(bean.msg)) {
                                onFailed(code, msg)
                                return@launch
                            }
                            EasyBikeDialog.Builder(context)
                                .setMessage(bean.msg)
                                .setConfirmButton(R.string.str_know) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create().show()
                        }
                        // Identity verification is required here. data supplies the verification
                        // URL and a token, and checkAndDelete sends the request again after the
                        // user passes.
                        6005 -> {
                            captcha.dismiss()
                            val authUrl = data?.authUrl
                            val authTokenVerify = data?.authToken
                            checkAndDelete(authUrl, authTokenVerify, mobile, token, params, listener)
                        }
                        107 -> {
                            // The captcha is not dismissed on this code; it receives the
                            // check-error text together with the listener from the original swipe.
                            captcha.onCaptchaError(true, context.getString(R.string.swipe_captcha_check_error), listener)
                        }

                        else -> {
                            // Any unlisted code reports through onFailed and then closes the
                            // captcha.
                            onFailed(code, msg)
                            captcha.dismiss()
                        }
                    }
                }
        }
    }

    /**
     * Uid-based twin of requestVerification that also sends encryptUid and scenes. Its success
     * path differs: no LogoutCommand runs, and encryptUid is handed to the success screen.
     */
    override fun requestVerificationPaged(
        mobile: String?,
        encryptUid: String?,
        authToken: String?,
        scenes: Int,
        token: Int,
        listener: DeleteAccountCallback?
    ) {
        view.showLoading()
        val service = ServiceFactory2.create(DeleteAccountApi::class.java)
        val params = DeleteAccountAction().also {
            it.mobile = mobile
            it.encryptUid = encryptUid
            // encryptUid and scenes are the fields that make this request uid-based; the remaining
            // fields match requestVerification.
            it.scenes = scenes
            it.offLine = true
            it.authToken = authToken
            it.captcha = token.toString()
        }

        coroutine.launch {
            service.deleteAccountPublic(params).awaitHiResponse()
                .apply {
                    view.hideLoading()
                    if (isSuccess) {
                        captcha.dismiss()
                        DeleteAccountSuccessActivity.start(context, encryptUid)
                        return@launch
                    }
                }.apply {
                    if (!isApiFailed) return@launch
                    if (UserUtils2.isActivityFinished(context as BaseActivity)) return@launch
                    when (code) {
                        3003, 3116 -> {
                            captcha.dismiss()
                            EasyBikeDialog.Builder(context)
                                .setMessage(getString(R.string.str_delete_account_waive_welfare))
                                .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                                    dialog.dismiss()
                                    // Confirming resends through the uid waiver method, carrying
                                    // encryptUid and this call's scenes with voluntaryWaiver set
                                    // to true.
                                    deleteAccountByUidWithWaiver(
                                        mobile, authToken, token, encryptUid,
                                        scenes, listener, true
                                    )
                                }
                                .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                        }
                        // Same intercept handling as in requestVerification: the last entry with a
                        // matching code supplies the dialog text, otherwise onFailed is used.
                        311101, 311102, 311103 -> {
                            captcha.dismiss()
                            val interceptList = (data as? UserOffDeleteCheckBean)?.interceptList
                            if (interceptList.isNullOrEmpty()){
                                onFailed(code, msg)
                                return@launch
                            }
                            val bean = interceptList.lastOrNull {
                                it.code == code
                            }
                            if (bean == null || TextUtils.isEmpty(bean.msg)) {
                                onFailed(code, msg)
                                return@launch
                            }
                            EasyBikeDialog.Builder(context)
                                .setMessage(bean.msg)
                                .setConfirmButton(R.string.str_know) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create().show()
                        }
                        6005 -> {
                            captcha.dismiss()
                            val authUrl = data?.authUrl
                            val authTokenVerify = data?.authToken
                            checkAndDeleteByUid(
                                authUrl, authTokenVerify,
                                mobile, token, encryptUid,
                                4, params, listener
                            )
                        }
                        // As in the mobile path, code 107 leaves the captcha open and passes it
                        // the error text and listener.
                        107 -> {
                            captcha.onCaptchaError(true, context.getString(R.string.swipe_captcha_check_error), listener)
                        }
                        else -> {
                            onFailed(code, msg)
                            captcha.dismiss()
                        }
                    }
                }
        }
    }


    /**
     * Resends after the user agreed to waive benefits, with voluntaryWaiver added to the action.
     * Its code switch is narrower than requestVerification's: only 3116 shows a dialog, and 3003
     * falls through to the generic branch.
     */
    fun deleteAccountWithWaiver(mobile: String?, authToken: String?, token: Int, listener: DeleteAccountCallback?,voluntaryWaiver : Boolean?) {
        view.showLoading()
        val service = ServiceFactory2.create(DeleteAccountApi::class.java)
        val params = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = token.toString()
            it.voluntaryWaiver = voluntaryWaiver
        }

        coroutine.launch {
            service.deleteAccountPublic(params).awaitHiResponse()
                .apply {
                    view.hideLoading()
                    // Success handling matches requestVerification: captcha closed, logout run,
                    // success screen opened.
                    if (isSuccess) {
                        captcha.dismiss()
                        LogoutCommand(context, null).execute()
                        DeleteAccountSuccessActivity.start(context)
                        return@launch
                    }
                }.apply {
                    if (!isApiFailed) return@launch
                    if (UserUtils2.isActivityFinished(context as BaseActivity)) return@launch
                    when (code) {
                        // This dialog's confirm button uses the click-cancel label and leads back
                        // to requestVerification, which builds a new request without
                        // voluntaryWaiver. The captcha is not dismissed in this branch.
                        3116 -> {
                            EasyBikeDialog.Builder(context)
                                .setMessage(getString(R.string.str_delete_account_waive_welfare))
                                .setConfirmButton(R.string.str_delete_account_click_cancel) { dialog, _ ->
                                    dialog.dismiss()
                                    requestVerification(mobile, authToken, token, listener)
                                }
                                .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                        }
                        311101, 311102, 311103 -> {
                            captcha.dismiss()
                            val interceptList = (data as? UserOffDeleteCheckBean)?.interceptList
                            if (interceptList.isNullOrEmpty()){
                                onFailed(code, msg)
                                return@launch
                            }
                            val bean = interceptList.lastOrNull {
                                it.code == code
                            }
                            if (bean == null || TextUtils.isEmpty(bean.msg)) {
                                onFailed(code, msg)
                                return@launch
                            }
                            EasyBikeDialog.Builder(context)
                                .setMessage(bean.msg)
                                .setConfirmButton(R.string.str_know) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create().show()
                        }
                        // Identity verification works as in requestVerification; checkAndDelete
                        // reads only mobile from params.
                        6005 -> {
                            captcha.dismiss()
                            val authUrl = data?.authUrl
                            val authTokenVerify = data?.authToken
                            checkAndDelete(authUrl, authTokenVerify, mobile, token, params, listener)
                        }
                        107 -> {
                            captcha.onCaptchaError(true, context.getString(R.string.swipe_captcha_check_error), listener)
                        }
                        else -> {
                            // 3003 lands here in this method, so it ends in onFailed instead of a
                            // dialog.
                            onFailed(code, msg)
                            captcha.dismiss()
                        }
                    }
                }
        }
    }

    /**
     * Uid-based waiver resend, whose action carries mobile, authToken, the captcha token,
     * voluntaryWaiver, scenes and encryptUid. Unlike requestVerificationPaged, success here runs
     * LogoutCommand and opens the success screen without encryptUid.
     */
    fun deleteAccountByUidWithWaiver(
        mobile: String?,
        authToken: String?,
        token: Int,
        encryptUid: String?,
        scenes: Int,
        listener: DeleteAccountCallback?,
        voluntaryWaiver: Boolean?
    ) {
        view.showLoading()
        val service = ServiceFactory2.create(DeleteAccountApi::class.java)
        val params = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = token.toString()
            it.voluntaryWaiver = voluntaryWaiver
            it.scenes = scenes
            it.encryptUid = encryptUid
        }

        coroutine.launch {
            service.deleteAccountPublic(params).awaitHiResponse()
                .apply {
                    view.hideLoading()
                    // Success ends the flow before the code switch, so the existing 3116 and 6005
                    // notes below apply only to failed replies.
                    if (isSuccess) {
                        captcha.dismiss()
                        LogoutCommand(context, null).execute()
                        DeleteAccountSuccessActivity.start(context)
                        return@launch
                    }
                }.apply {
                    if (!isApiFailed) return@launch
                    if (UserUtils2.isActivityFinished(context as BaseActivity)) return@launch
                    when (code) {
                        // Confirming here goes back to requestVerificationPaged, so encryptUid and
                        // scenes are still sent on that request.
                        3116 -> {
                            EasyBikeDialog.Builder(context)
                                .setMessage(getString(R.string.str_delete_account_waive_welfare))
                                .setConfirmButton(R.string.str_delete_account_click_cancel) { dialog, _ ->
                                    dialog.dismiss()
                                    requestVerificationPaged(mobile, encryptUid, authToken, scenes, token, listener)
                                }
                                .setCancelButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                        }
                        311101, 311102, 311103 -> {
                            captcha.dismiss()
                            val interceptList = (data as? UserOffDeleteCheckBean)?.interceptList
                            if (interceptList.isNullOrEmpty()){
                                onFailed(code, msg)
                                return@launch
                            }
                            val bean = interceptList.lastOrNull {
                                it.code == code
                            }
                            if (bean == null || TextUtils.isEmpty(bean.msg)) {
                                onFailed(code, msg)
                                return@launch
                            }
                            EasyBikeDialog.Builder(context)
                                .setMessage(bean.msg)
                                .setConfirmButton(R.string.str_know) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create().show()
                        }
                        6005 -> {
                            captcha.dismiss()
                            val authUrl = data?.authUrl
                            val authTokenVerify = data?.authToken
                            // The 6005 path in this method uses checkAndDeleteByUid, so any retry
                            // after identity verification keeps encryptUid and scenes.
                            checkAndDeleteByUid(authUrl, authTokenVerify, mobile, token, encryptUid, scenes, params, listener)
                        }
                        107 -> {
                            captcha.onCaptchaError(true, context.getString(R.string.swipe_captcha_check_error), listener)
                        }
                        else -> {
                            onFailed(code, msg)
                            captcha.dismiss()
                        }
                    }
                }
        }

    }

    /**
     * Handles code 6005 for the mobile path. It starts identity verification only when the server
     * supplied both a URL and a token; otherwise it reports a generic deletion failure.
     */
    private fun checkAndDelete(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        token: Int,
        params: DeleteAccountAction,
        listener: DeleteAccountCallback?
    ) {
        // Both values must be non-null and non-empty. For example, an authUrl of "" with a valid
        // token goes straight to the failure message.
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, mobile, {
                // On success, the verifier's result becomes the new authToken. requestVerification
                // then builds a new action from params.mobile and the original captcha token, and
                // no other field of params is reused.
                requestVerification(params.mobile, it, token, listener)
            }, {
                // A failed verification only shows a message; no request is sent again.
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
        } else {
            view.showMessage(getString(R.string.str_delete_account_fail))
        }

    }

    /**
     * Uid variant of checkAndDelete with the same empty checks. Its retry goes through
     * requestVerificationPaged so that encryptUid and scenes are sent again.
     */
    private fun checkAndDeleteByUid(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        token: Int,
        encryptUid: String?,
        scenes: Int,
        params: DeleteAccountAction,
        listener: DeleteAccountCallback?
    ) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, mobile, {
                // The retry passes the value returned by the verifier as the auth token.
                requestVerificationPaged(params.mobile, encryptUid, it, scenes, token, listener)
            }, {
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
        } else {
            // A missing URL or token ends the uid flow with the generic failure message and no
            // further request.
            view.showMessage(getString(R.string.str_delete_account_fail))
        }

    }

}
