/*
 * Changes the security password by first validating the old password and then the new one,
 * encrypting both through HelloSecurityKit and sending the result to the server. Control runs from
 * modifySecurityPsw to the encryption callback and then to requestModifyPsw. On code 6005 it
 * detours through verifyPSW, whose success sets authToken on the same request and calls
 * requestModifyPsw again. Every outcome reaches the user through the view. The context is cast to
 * BaseActivity, so it must be one.
 */
package com.cytavel.userbundle.business.securitypsw.modify.presenter

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.securitypsw.service.ModifySecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.PswMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.rover.R
import kotlinx.coroutines.launch

class ModifyUserSecurityPSWPresenterImpl(context: Context, val view: ModifyPswPresenter.ModifyPswView):
        BasePresenter(context, view), ModifyPswPresenter {

    /**
     * Built on the first modify call rather than at construction, using the activity and its
     * fingerprint hash.
     */
    private val helloSecurityKit: HelloSecurityKit by lazy {
        HelloSecurityKit(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    override fun modifySecurityPsw(oldPsw: String?, newPsw: String?) {
        // The old password is checked first; if it fails, the new one is never checked, so only
        // the old field shows an error.
        val oldPSWStatus = PswMatcher.match(oldPsw)
        if (checkPswError(oldPSWStatus, false)) return
        val newPSWStatus = PswMatcher.match(newPsw)
        if (checkPswError(newPSWStatus, true)) return

        view.showErrorVisibility(false)
        view.showLoading()
        // Both passwords go in as one list, old at index 0 and new at index 1.
        helloSecurityKit.encryptText(arrayListOf(oldPsw!!, newPsw!!), object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                view.hideLoading()
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                val key = data.getEncryptList()
                // Exactly two encrypted entries are needed; the action gets key[1] first and
                // key[0] second, and a missing kToken becomes an empty string.
                if (CollectionUtils2.isNotEmpty(key) && key.size == 2) {
                    val reqAction = ModifySecurityPSWAction(key[1], key[0])
                    reqAction.kToken = data.getKToken() ?: ""
                    requestModifyPsw(reqAction)
                } else {
                    view.showMessage(getString(R.string.user_string_security_psw_modify_fail))
                }
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) return
                view.showMessage(msg)
                view.hideLoading()
            }
        })
    }

    /**
     * Returns true after showing the matching message for LENGTH_ERROR, CONTENT_ERROR or
     * NUM_LETTERS_ERROR; any other status counts as valid.
     */
    private fun checkPswError(pswStatus: SecurityPSWMatchStatus, isNewPsw: Boolean): Boolean {
        when(pswStatus) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_length_error_text), isNewPsw)
                return true
            }

            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_content_error_text), isNewPsw)
                return true
            }

            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_error_text), isNewPsw)
                return true
            }

            else -> return false
        }
    }

    @VisibleForTesting
    internal fun requestModifyPsw(request: ModifySecurityPSWAction) {
        // Loading is shown again because the encryption callback hid it, and this method also runs
        // a second time after identity verification.
        view.showLoading()
        coroutine.launch(block = {
            val response = ServiceFactory2.create(ModifySecurityPSWApi::class.java)
                    .modifySecurityPsw(request).awaitHiResponse()
            view.hideLoading()
            when {
                // On success a message is shown and the screen closes; a response that is neither
                // a success nor an API failure only hides loading.
                response.isSuccess -> {
                    view.showMessage(getString(R.string.user_string_security_psw_modify_success))
                    view.finish()
                }

                response.isApiFailed -> {
                    when (response.code) {
                        // the server asks for an identity check before the change is accepted
                        6005 -> {
                            val phone = AccountManager.getInstance()?.userInfo?.phone
                            val verifyEntity = response.data as UserEntityVerify
                            verifyPSW(verifyEntity.authUrl, verifyEntity.authToken, phone, request)
                        }

                        else -> onFailed(response.code, response.msg)
                    }
                }
            }
        })
    }

    @VisibleForTesting
    internal fun verifyPSW(url:String?, authToken:String?, phoneNum:String?, request: ModifySecurityPSWAction) {
        // Without both url and token no check can start, so the attempt ends with a failure
        // message and the screen closes.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_security_psw_modify_fail))
            view.finish()
            return
        }
        // The retry reuses the request with its encrypted passwords and kToken, adding only the
        // new token; a failed check shows a message and closes the screen.
        VerifyLoginHelper.verifyIdentity(context, url, authToken, phoneNum, { token ->
            request.authToken = token
            requestModifyPsw(request)
        }, {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            view.finish()
        })
    }

}
