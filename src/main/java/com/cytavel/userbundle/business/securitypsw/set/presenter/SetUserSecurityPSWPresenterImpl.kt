/*
 * Sets the security password in an asynchronous sequence. PswMatcher validates the text first, and
 * any error status ends the flow with an inline message. Otherwise the error is hidden, loading is
 * shown, and HelloSecurityKit encrypts the text. When encryption succeeds with a non-empty
 * encrypted list, a coroutine sends the first entry and the kToken to ModifySecurityPSWApi, and
 * the screen closes with a success or failure message. The context must be a BaseActivity, because
 * the code casts it repeatedly.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import android.content.Context
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.securitypsw.service.ModifySecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.PswMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

/**
 *<pre>
 * desc   : 修改密码页面.
 * </pre>
 */
class SetUserSecurityPSWPresenterImpl(context: Context, val view: SetSecurityPSWPresenter.SetSecurityPSWView) : BasePresenter(context, view), SetSecurityPSWPresenter {

    /**
     * Built on first use from the activity and its fingerprint hash. If the context is not a
     * BaseActivity, the cast throws at that point.
     */
    private val helloSecurityKit by lazy {
        HelloSecurityKit(context as BaseActivity, FingerprintUtils.getFingerprintHash(context))
    }

    /**
     * 修改支付密码
     */
    override fun setPsw(pswText: String?) {
        val matchStatus = PswMatcher.match(pswText)
        // A true result means an error message is already on screen, so nothing is encrypted or
        // sent.
        if (checkPswError(matchStatus)) {
            return
        }
        view.setErrorVisible(false)
        view.showLoading()

        helloSecurityKit.encryptText(pswText!!, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                // The callback can arrive after the activity has finished. Returning early keeps
                // the view untouched, and loading is not hidden in that case.
                if (UserUtils2.isActivityFinished(context as BaseActivity)) {
                    return
                }
                // An empty encrypted list counts as failure. Loading is hidden and the fail
                // message shown, but the screen stays open so the user can try again.
                if (CollectionUtils2.isNotEmpty(data.getEncryptList())) {
                    requestSetSecurityPSW(data)
                } else {
                    view.hideLoading()
                    view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                }
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserUtils2.isActivityFinished(context as BaseActivity)) {
                    return
                }
                // The security kit's own message is shown. The screen stays open.
                view.showMessage(msg)
                view.hideLoading()
            }
        })

    }

    private fun checkPswError(matchStatus: SecurityPSWMatchStatus): Boolean {
        // Maps each error status to its own message. For example, LENGTH_ERROR shows the length
        // text and returns true. Every other status returns false and lets setPsw continue.
        return when (matchStatus) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_length_error_text))
                true
            }
            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_content_error_text))
                true
            }
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                view.showInputError(getString(R.string.user_string_security_psw_input_error_text))
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 发起修改支付密码请求
     */
    private fun requestSetSecurityPSW(data: SecurityInfo) {

        coroutine.launch {
            val setSecurityPSWApi = ServiceFactory2
                .create(ModifySecurityPSWApi::class.java)

            // Only the first encrypted entry is sent, cast to String, along with the kToken from
            // the same SecurityInfo.
            val setPswAction = SetSecurityPSWAction(data.getEncryptList()[0] as String)
            setPswAction.kToken = data.getKToken()
            val rspResultCall = setSecurityPSWApi.setSecurityPsw(setPswAction)

            val rspResult = rspResultCall.awaitHiResponseWithCallback(
                this@SetUserSecurityPSWPresenterImpl)

            // Loading is hidden before the result is checked, so both outcomes clear it.
            view.hideLoading()

            if (rspResult.isSuccess) {
                view.showMessage(getString(R.string.user_string_security_psw_set_success))
                // Success and failure both close the screen. They differ only in the message
                // shown.
                view.finish()
            } else {
                view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                view.finish()
            }
        }
    }
}
