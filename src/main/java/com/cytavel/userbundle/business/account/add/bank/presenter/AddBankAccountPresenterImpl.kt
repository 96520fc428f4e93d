/*
 * Runs the add-bank-account logic: it reads the withdraw type from the launch intent, fetches the
 * user's name and ID number, tracks the agreement checkbox, and validates and submits the card
 * number to the bind-card service. Both requests run in the base presenter's coroutine and are
 * awaited with this presenter as the callback. Their results reach the screen only through the
 * view interface.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.manager.AccountManager
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class AddBankAccountPresenterImpl(context: Context,
                                  val view: AddBankAccountPresenter.AddBankAccountView
) : BasePresenter(context, view), AddBankAccountPresenter {
    /**
     * Starts unchecked, so submitting before the first toggle shows the read-agreement message.
     */
    private var protocolChecked: Boolean = false

    init {
        UbtUtil.addPlatformPageView("APP_\u7ea2\u5305/\u4f59\u989d\u63d0\u73b0_\u7ed1\u5361", null)
    }

    /**
     * Stays empty until handleIntent runs, and also stays empty when the extra is absent.
     */
    private var withdrawType: String = ""

    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            withdrawType = it.getString("user_open_withdraw_type") ?: ""
        }
        loadUserInfo()
    }

    private fun loadUserInfo() {
        coroutine.launch {
            val response = ServiceFactory2.createService(UserAccountService::class.java).getBindingCardAccountInfo(
                GetAccountBindCardInfoRequest(AccountManager.getInstance().userDBAccessor.userGuid)
            ).awaitHiResponseWithCallback(this@AddBankAccountPresenterImpl)
            // Only a successful response updates the view; on failure this method changes nothing.
            if (response.isSuccess) {
                val data = response.data
                view.showUserInfo(data.name, data.idCard)
            }
        }
    }

    override fun submitBankAccount(bankCardCode: String?) {
        when {
            // Null and empty input fail before the length is read; a 15-character entry shows the
            // card error, while a 16-character one passes.
            bankCardCode.isNullOrEmpty() || bankCardCode.length < 16 -> {
                view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            }
            !protocolChecked -> {
                view.showMessage(getString(R.string.user_please_read_info_auth_text))
            }
            else -> {
                view.showLoading()
                coroutine.launch {
                    // The last argument is "balanceWithdraw" only when the withdraw type equals
                    // "2" and null otherwise; two string fields are sent empty.
                    val bindCardResponse = ServiceFactory2.createService(UserAccountService::class.java).bindCard(
                        BindCardRequest(
                            AccountManager.getInstance().userDBAccessor.userGuid,
                            bankCardCode,
                            UserAccountType.BANK_ACCOUNT.bindingCardType,"","",
                            if (withdrawType == "2") "balanceWithdraw" else null)
                    ).awaitHiResponseWithCallback(this@AddBankAccountPresenterImpl)
                    if (bindCardResponse.isSuccess) {
                        view.hideLoading()
                        view.showMessage(getString(R.string.user_string_add_account_success))
                        // Closes this activity and the ones below it in the task that share its
                        // affinity.
                        view.finishAffinity()
                    }
                }
            }
        }
    }

    override fun toggleProtocol() {
        // Picks the icon from the old state before flipping it: from unchecked it shows the check
        // icon and sets the flag to true.
        view.setProtocolIcon(if (protocolChecked) R.drawable.user_protocol_uncheck_icon else R.drawable.user_protocol_check_icon)
        protocolChecked = !protocolChecked
    }

    override fun openAgreement() {
        UrlRouter.from(context).setUrl("https://m.mobility.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f").start()
    }
}
