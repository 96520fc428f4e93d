/*
 * Drives the account-type list. It reads the bound-account counts, the auth flag and the withdraw
 * type from the launch extras, then fetches the types the server offers and turns each known code
 * into a row. A tap is checked against BindAccountLimits using those counts. Below the cap it
 * opens the matching add-account screen; at or above it, it shows a limit message. Page-view and
 * page-exit events are tracked in onCreate and onStop, and each opened add screen logs a click
 * event. Until handleIntent runs, the counts are 0, the flag is true and the type is empty.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class BindAccountTypeListPresenter(context: Context, val view: BindAccountTypeContract.View2) : BasePresenter(
    context, view), BindAccountTypeContract {

    //已经绑定的，上一个页面传进来。
    private var aliAccountCount = 0
    /**
     * When the extra is missing this stays 0, so the bank limit check passes.
     */
    private var bankAccountCount = 0
    private var needAuthSwitch = true //阿里是否需要实名：标识到时候传到绑定阿里的界面
    private var withdrawType = "" // 提现时候的提现方式

    override fun onCreate() {
        super.onCreate()
        //PageView的埋点。
        val pageViewEvent = PageViewEvent("alphapay", "alphapay_addcardtype")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    override fun onStop() {
        super.onStop()
        val pageViewOutEvent = PageViewOutEvent("alphapay", "alphapay_addcardtype")
        UbtTracker.getInstance().track(pageViewOutEvent)

    }

    /**
     * Missing extras leave the defaults in place, and loadAccountTypes runs in every case, so the
     * list is always requested.
     */
    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            aliAccountCount = it.getInt(UseBindAccountTypeListActivity.ALI_ACCOUNT_NUM_KEY, 0)
            bankAccountCount = it.getInt(UseBindAccountTypeListActivity.BANK_ACCOUNT_NUM_KEY, 0)
            needAuthSwitch = it.getBoolean(UseBindAccountTypeListActivity.ALI_PAY_NEED_AUTH_KEY, true)
            withdrawType = it.getString("user_open_withdraw_type") ?: ""
        }
        loadAccountTypes()
    }

    private fun loadAccountTypes() {
        coroutine.launch {
            val response = ServiceFactory2.create(UserAccountService::class.java)
                .getAddAccountList(GetAccountTypeListRequest())
                .awaitHiResponseWithCallback(this@BindAccountTypeListPresenter)
            // On a failed response nothing reaches the view, so the seeded single row stays on
            // screen.
            if (response.isSuccess) {
                val bankList = response.data.paymentInstitutionClassifications
                val allTypes = mutableListOf<UserAccountTypeBean>()
                bankList?.apply {
                    if (isNotEmpty()) {
                        // Rows follow the server's order. Codes other than the two known types are
                        // skipped, and a repeated code adds a repeated row.
                        for (type in this) {
                            if (type == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                                // For ALI_ACCOUNT the message is blank when withdrawType is "1";
                                // otherwise it is aliPayMsg, or empty if that is null.
                                allTypes.add(
                                    createAccountTypeBean(
                                        UserAccountType.ALI_ACCOUNT,
                                        if (withdrawType == "1") "" else response.data.aliPayMsg ?: ""
                                    )
                                )
                            } else if (type == UserAccountType.BANK_ACCOUNT.bindingCardType) {
                                allTypes.add(createAccountTypeBean(UserAccountType.BANK_ACCOUNT))
                            }
                        }
                    }
                }

                if (allTypes.isEmpty()) {
                }

                // A null or empty server list still reaches the view and clears the seeded row.
                view.showAccountTypes(allTypes)
            }
        }
    }


    /**
     * Both the default and a null message become empty, so beans built here never carry a null
     * activityMsg.
     */
    private fun createAccountTypeBean(userAccountType: UserAccountType, activeMsg: String? = ""): UserAccountTypeBean {
        return UserAccountTypeBean(
            userAccountType.bindingCardType,
            activeMsg ?: "",
            userAccountType.accountName,
            userAccountType.resourceId
        )
    }

    override fun onAccountTypeClick(data: UserAccountTypeBean) {
        // Example: with aliAccountCount 1, the check 1 >= 1 shows the tip and opens nothing. With
        // bankAccountCount 4, the check 4 >= 5 fails and a bank tap opens the add screen.
        if (data.paymentInstitutionClassification == UserAccountType.ALI_ACCOUNT.bindingCardType && aliAccountCount >= BindAccountLimits.ALI_ACCOUNT_LIMIT) {
            view.showMessage(getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips))
            return
        } else
            if (data.paymentInstitutionClassification == UserAccountType.BANK_ACCOUNT.bindingCardType && bankAccountCount >= BindAccountLimits.BANK_ACCOUNT_LIMIT) {
                view.showMessage(getString(R.string.user_string_withdrawal_add_account_bank_account_limit_tips))
                return
            } else {
                // A code other than the two known ones falls through with no action.
                when (data.paymentInstitutionClassification) {
                    UserAccountType.ALI_ACCOUNT.bindingCardType -> {
                        // trackBindingClick runs inside the bundle builder, so the click event is
                        // logged before the add screen launches.
                        UserAddAliAccountActivity.launch(context, Bundle().apply {
                            putBoolean(UseBindAccountTypeListActivity.ALI_PAY_NEED_AUTH_KEY, needAuthSwitch)
                            // The ALI screen receives withdrawType under "user_open_type", while
                            // the bank screen below receives it under "user_open_withdraw_type".
                            putString("user_open_type", withdrawType)
                            trackBindingClick("Alipay")
                        })
                    }
                    UserAccountType.BANK_ACCOUNT.bindingCardType -> {
                        UserAddBankAccountActivity.start(context, Bundle().apply {
                            putString("user_open_withdraw_type", withdrawType)
                            trackBindingClick("Bankcard")
                        })
                    }
                }
            }
    }

    /**
     * The find value is attached as the BindingCardType business info on the bindingcard click
     * event of the addcardtype page.
     */
    private fun trackBindingClick(find: String) {
        UbtTracker.getInstance().track(ClickButtonEvent("alphapay", "alphapay_addcardtype","alphapay_bindingcard").putBusinessInfo("BindingCardType", find))
    }

}
