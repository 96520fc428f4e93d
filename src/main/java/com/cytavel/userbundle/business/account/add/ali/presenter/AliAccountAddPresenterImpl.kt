/*
 * Checks an Alipay account the user entered and binds it to the logged-in user through
 * UserAccountService. handleIntent reads options from the intent extras, then loads the already
 * bound account name. submitAccount validates the input and disables submit. It then either runs a
 * server pre-verification and Alipay authorization before binding, or binds directly. All requests
 * run in the presenter's coroutine scope. openType and needAuthSwitch are written in handleIntent
 * and read at submit time, so submitting before handleIntent uses their defaults, "" and true.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import android.util.Patterns
import com.hello.rover.R
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.AliAuthManager
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

class AliAccountAddPresenterImpl constructor(
        context: Context,
        val view: AliAccountAddPresenter.AliAccountAddView
) : BasePresenter(context, view), AliAccountAddPresenter{
    init {
        UbtUtil.addPlatformPageView("APP_\u7ea2\u5305/\u4f59\u989d\u63d0\u73b0_\u7ed1\u5b9a\u652f\u4ed8\u5b9d", null)
    }
    /**
     * Set from the "user_open_type" extra. Only the value "2" makes bindAliAccount send
     * "balanceWithdraw" as the last BindCardRequest argument.
     */
    private var openType: String = ""

    /**
     * True by default and when the extra is missing, which routes submitAccount through
     * preVerifyAliPay. When false, the account is bound with a null auth code and verify id.
     */
    private var needAuthSwitch=true

    override fun handleIntent(intent: Intent) {
        // With no extras, the account field is not filled and both options keep their defaults,
        // but the account name is still loaded below.
        intent.extras?.apply {
            openType = getString("user_open_type", "")
            needAuthSwitch = getBoolean("bind_ali_pay_need_auth_switch", true)
            val aliAccount = getString("key_ali_account","")
            view.showAccount(aliAccount)

        }

        loadBindingCardInfo()
    }


    /**
     * Fetches the binding-card info for the current user's guid and shows its name. The loading
     * indicator is hidden only in the success branch.
     */
    private fun loadBindingCardInfo() {

        view.showLoading()
        coroutine.launch {

            val request = ServiceFactory2.getService(UserAccountService::class.java)
                    .getBindingCardAccountInfo(
                            GetAccountBindCardInfoRequest(AccountManager.getInstance().userDBAccessor.userGuid)
                    )

            request.awaitHiResponseWithCallback(this@AliAccountAddPresenterImpl).apply {
                if (isSuccess) {
                    view.hideLoading()
                    view.showAccountName(CollectionUtils2.checkString(data.name))
                }
            }

        }
    }


    override fun submitAccount(account: String?, name: String?) {
        // An account must be an email address or an eleven-digit number starting with 1. For
        // example, "13812345678" passes, "23812345678" fails the prefix check and "1381234567"
        // fails the length check.
        if (account.isNullOrEmpty()) {
            view.showMessage(context.getString(R.string.user_string_withdrawal_input_account_error))
            return
        }
        //验证邮箱
        if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            //验证手机号
            if (!UserUtils2.isNumeric(account)) {
                view.showMessage(context.getString(R.string.user_string_withdrawal_input_account_error))
                return
            } else if (!account.startsWith("1") || account.length != 11) {
                view.showMessage(context.getString(R.string.user_string_withdrawal_input_account_error))
                return
            }
        }
        //未填写姓名
        if (name.isNullOrEmpty()) {
            // A missing or empty name stops submission here with no message and no request.
            return
        }

        // Submit is disabled before any request starts so a second tap cannot launch another bind.
        // The failure paths further down enable it again.
        view.showLoading()
        view.setSubmitEnabled(false)
        if (needAuthSwitch) {
            preVerifyAliPay(account, name)

        } else {
            bindAliAccount(account, null, null)
        }
    }

    /**
     * Asks the server to pre-verify the account and name. On success, its authParams start Alipay
     * authorization, and the auth code from that is bound together with the server's verifyId.
     */
    private fun preVerifyAliPay(account: String, name: String) {
        coroutine.launch {
            val response = ServiceFactory2.getService(UserAccountService::class.java)
                    .getBindAliPayPreVerifyInfo(
                            BindAliPayPreVerifyRequest(
                                    AccountManager.getInstance().userDBAccessor.userGuid,
                                    account,
                                    name
                            )
                    ).awaitHiResponse()

            if (response.isSuccess) {
                val aliAuthManager = AliAuthManager(context)
                aliAuthManager.setGrantListener(object : IAuthGrantListener {
                    override fun grantSuccess(resultModel: AliAuthResultModel) {
                        val data = HashMap<String, String>()
                        data["status"] = "success"
                        // Records whether the screen had already finished when Alipay answered. In
                        // that case, the result is logged but nothing else happens.
                        data["pageStatus"] = UserUtils2.isContextFinished(context).toString()
                        UbtUtil.addPlatformPageView("platform_alipay", data)
                        if (UserUtils2.isContextFinished(context)) return

                        val authCode = resultModel.authCode
                        bindAliAccount(account, authCode, response.data.verifyId)
                    }

                    override fun grantFail(resultModel: AliAuthResultModel) {
                        val data = HashMap<String, String>()
                        data["status"] = "fail"
                        data["pageStatus"] = UserUtils2.isContextFinished(context).toString()
                        UbtUtil.addPlatformPageView("platform_alipay", data)
                        if (UserUtils2.isContextFinished(context)) return

                        view.hideLoading()
                        view.setSubmitEnabled(true)
                        view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
                    }
                })
                val payStr = AuthOrderInfo()
                payStr.orderInfo = response.data.authParams
                aliAuthManager.startAuth(payStr)
            } else {
                // If the screen has already finished, the failure is dropped without touching the
                // view.
                if (UserUtils2.isContextFinished(context)) return@launch

                view.hideLoading()
                view.setSubmitEnabled(true)
                view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
            }
        }
    }


    /**
     * Sends the bind request with authCode and verifyId, which are both null when authorization is
     * switched off. On success, it shows a message and calls the view's finishAffinity. On
     * failure, it only hides loading and enables submit again.
     */
    private fun bindAliAccount(account: String, authCode: String?, verifyId: String?) {

        coroutine.launch {

            val request = ServiceFactory2.getService(UserAccountService::class.java)
                    .bindCard(
                            BindCardRequest(
                                    AccountManager.getInstance().userDBAccessor.userGuid,
                                    account,
                                    UserAccountType.ALI_ACCOUNT.bindingCardType,
                                    authCode,
                                    verifyId,
                                    if (openType == "2") "balanceWithdraw" else null
                            )
                    )

            request.awaitHiResponseWithCallback(this@AliAccountAddPresenterImpl).apply {
                if (isSuccess) {
                    view.hideLoading()
                    view.showMessage(getString(R.string.user_string_add_account_success))

                    view.finishAffinity()

                } else {
                    view.hideLoading()
                    view.setSubmitEnabled(true)
                }
            }
        }
    }
}
