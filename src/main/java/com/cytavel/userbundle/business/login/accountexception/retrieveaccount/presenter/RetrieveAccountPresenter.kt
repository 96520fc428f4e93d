/*
 * Verifies identity for a chosen account so that its phone number can be changed. showAccountInfo
 * sends a user-auth-verification request with the account's mobile and encryptUid, and on success
 * it passes the returned URL and token to IdentityVerifySession. When that session succeeds, a
 * second verification request carries the new auth token, and its success opens
 * LoginChangeMobileActivity with a Bundle of the token, phone, encryptUid and fixed type flags.
 * Requests run in the presenter's coroutine scope and are awaited with this presenter as the
 * callback target. Helper methods send result events to the UBT tracker.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import android.content.Context
import android.os.Bundle

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.identityverify.IdentityVerifySession
import com.cytavel.identityverify.VerifyCallback
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.gateway.ServiceFactory2

import java.util.HashMap

import kotlinx.coroutines.launch

/**
 * view is passed to BasePresenter and is also kept as a property for direct calls.
 */
class RetrieveAccountPresenter(
    context: Context,
    val view: RetrieveAccountContract.RetrieveAccountView
) :
    BasePresenter(context, view),
    RetrieveAccountContract {

    override fun showAccountInfo(item: AccountDesensitizationInfo?) {
        // A null item shows an error and returns before showLoading, so no loading indicator is
        // left open.
        item ?: let {
            view.showError("非有效账户")
            return
        }

        view.showLoading()
        // The request runs in the base presenter's coroutine scope; the rest of the block resumes
        // after the awaited response.
        coroutine.launch {
            var response = ServiceFactory2.create(UserLoginApi::class.java)
                .requestUserAuthVerification(UserAuthVerificationAction().apply {
                    mobile = item.mobilePhone
                    encryptUid = item.encryptUid
                })
                .awaitHiResponseWithCallback(this@RetrieveAccountPresenter)
            // The indicator is hidden before branching, so it closes for both success and failure.
            view.hideLoading()

            if (response.isSuccess) {
                trackVerificationResult(true)
                // The item's own mobilePhone and encryptUid are passed on, so the second request
                // names the same account as the first.
                startIdentityVerify(response.data, item.mobilePhone, item.encryptUid)
            } else {
                trackVerificationResult(false)
            }
        }
    }

    private fun handleFaceAuthInfo(
        faceAuthInfo: LoginFaceAuthInfo,
        mobile: String?,
        encryptUid: String?
    ) {

    }

    private fun startIdentityVerify(
        info: UserAuthVerificationInfo?,
        mobile: String?,
        encryptUid: String?
    ) {
        // A null info or a null token ends the flow with no message; loading was already hidden by
        // the caller.
        info ?: return
        val verificationAuthToken = info.verificationAuthToken ?: return

        // The session gets the context, the verification URL, the non-null token and the mobile
        // number, and it reports back through the callback below.
        IdentityVerifySession.start(
            context,
            info.verificationAuthURL,
            verificationAuthToken,
            mobile,
            object : VerifyCallback {
                override fun onSuccess(authToken: String?) {
                    // This request reuses the mobile and encryptUid captured from the first
                    // request and adds the authToken returned by the session.
                    coroutine.launch {
                        var response = ServiceFactory2.create(UserLoginApi::class.java)
                            .requestUserAuthVerification(UserAuthVerificationAction().apply {
                                this.mobile = mobile
                                this.verificationAuthToken = authToken
                                this.encryptUid = encryptUid
                            })
                            .awaitHiResponseWithCallback(this@RetrieveAccountPresenter)

                        view.hideLoading()
                        if (response.isSuccess) {
                            // 跳转填写新手机号页
                            LoginChangeMobileActivity.start(context, Bundle().apply {
                                putString(
                                    "key_login_change_mobile_verification_auth_token",
                                    authToken
                                )
                                putInt(
                                    "key_login_change_mobile_change_type",
                                    1
                                )
                                putString(
                                    "key_login_change_mobile_user_phone",
                                    mobile ?: ""
                                )
                                putString(
                                    "key_login_change_mobile_encrypt_uid",
                                    encryptUid ?: ""
                                )
                                putInt(
                                    "key_login_change_mobile_login_type",
                                    1
                                )
                            })
                        } else {
                            // A null or blank server message is replaced by the autonym_failed
                            // resource text.
                            view.showMessage(
                                if (response.msg.isNullOrBlank()) getString(
                                    R.string.autonym_failed
                                ) else response.msg
                            )
                        }
                    }
                }

                // The session's error text is ignored and the generic autonym_failed message is
                // shown instead.
                override fun onFail(error: String?) {
                    view.showMessage(getString(R.string.autonym_failed))
                }
            }
        )
    }

    /**
     * Asks the server for face-auth info in scene "2", sending the device client id and the ID
     * card number, or an empty string when that is null.
     */
    private fun requestFaceAuthInfo(mobile: String?, encryptUid: String?, idCardNum: String?) {
        coroutine.launch {
            val response = ServiceFactory2.create(UserLoginApi::class.java).requestUserFaceAuthInfo(
                GetUserFaceAuthInfoAction().apply {
                    // Only an empty-string encryptUid sends mobile. A null or non-empty encryptUid
                    // sets the encryptUid field, and mobile is then left unset.
                    if (encryptUid == "") {
                        this.mobile = mobile
                    } else {
                        this.encryptUid = encryptUid
                    }
                    this.cardId = idCardNum ?: ""
                    this.scene = "2"
                    this.clientId = DeviceUtils2.getClientId(context)
                }
            ).awaitHiResponseWithCallback(this@RetrieveAccountPresenter)

            // Loading is hidden only on success, and only then is the response data passed to
            // handleFaceAuthInfo.
            if (response.isSuccess) {
                view.hideLoading()
                handleFaceAuthInfo(response.data, mobile, encryptUid)
            }
        }
    }

    /**
     * Records a click on the ID-check step under the user_loginchange page.
     */
    private fun trackIdCheckClick() {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "usr",
                "user_loginchange",
                "usr_accountretrieval_Idcheck"
            )
        )
    }


    /**
     * The flag becomes one of two Chinese result literals, which is sent as the single "result"
     * entry of a click event.
     */
    private fun trackFaceCheckResult(success: Boolean) {
        val result = if (success) "成功" else "失败"
        HashMap<String, String>().let {
            it.put("result", result)
            UbtUtil.addClickBtn(
                "user_loginchange",
                "user_accountretrieval_facecheck",
                "usr",
                it
            )
        }
    }

    private fun trackIdCheckResult(success: Boolean) {
        // 实名信息校验
        val result = if (success) "成功" else "失败"
        // A new map is built on each call, so each event carries only its own result value.
        HashMap<String, String>().let {
            it.put("result", result)
            UbtUtil.addClickBtn(
                "user_loginchange",
                "user_accountretrieval_idcheck",
                "usr",
                it
            )
        }
    }


    /**
     * Records an exposure event with count 1 under user_loginchange after the first verification
     * response.
     */
    private fun trackVerificationResult(success: Boolean) {
        if (success) {
            UbtTracker.getInstance().track(
                ExposeEvent(
                    "usr",
                    "user_loginchange",
                    "usr_accountrefund_verification_success",
                    "usr_accountrefund_verification_success",
                    1
                )
            )
        } else {
            UbtTracker.getInstance().track(
                ExposeEvent(
                    "usr",
                    "user_loginchange",
                    "usr_accountrefund_verification_success",
                    "usr_accountrefund_verification_success",
                    1
                )
            )
        }
    }
}
