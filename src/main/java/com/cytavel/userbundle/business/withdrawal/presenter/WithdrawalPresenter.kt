package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

/**
 * Presenter接口
 */
interface WithdrawalPresenter : PresenterLifecycle {

    fun onWithdrawAllClick()

    /**
     * Receives results from activities started by this presenter, so account data can be refreshed
     * when a picker or bind screen returns.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * The intent may be null, so implementations must handle a launch with no extras.
     */
    fun handleIntent(intent: Intent)

    /**
     * Makes the account picked in the list the current one.
     */
    fun selectAccount(account: UserPayAccountInfoBean)

    /**
     * An account was deleted from the list; firstAccount takes its place when it was the current
     * one.
     */
    fun onAccountDeleted(deletedAccount: UserPayAccountInfoBean, firstAccount: UserPayAccountInfoBean?)

    /**
     * Checks the typed amount and shows the matching notice under the input.
     */
    fun onAmountChanged(amount: String)

    /**
     * 刷新本地数据
     */
    fun refreshAccount()

    /**
     * The withdraw button: checks the amount and withdraws it.
     */
    fun onWithdrawClick(amount: String)

    /**
     * The icon resource of an account type.
     */
    fun getAccountIcon(bindingCardType: String): Int

    /**
     * 提交检查
     */
    fun submit()

    /**
     * The account row: opens the account picker.
     */
    fun onAccountClick()

    fun checkAndWithdraw(amount: String?)

    /**
     * Opens the screen that adds a withdrawal account.
     */
    fun addAccount()

    /**
     * View接口
     */
    interface WithdrawalView : ContextView, DialogView, AlertView2, ActivityView {
        // color is the text color of the notice.
        fun showInputNotice(notice: String, color: Int)
        // iconRes is the icon of the account type.
        fun showAccount(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?)
        fun showToast2(message: String?)
        fun finish()
        fun showRedPacketNotice(text: String)
        fun showRuleButton()
        fun setAmountInput(price: String, enabled: Boolean)
        fun showTitle(title: String)
        fun showAccounts(bankInfoList: MutableList<UserPayAccountInfoBean>)
        fun showTips(withdrawTips: WithdrawDetailEntity.Tips?)
        fun showBalanceNotice(text: String)
        fun showWithdrawMessage(text: String)
        fun fillAmount(price: String)
        fun showEmptyAccount()
        fun hideAccountList()
    }

    /**
     * Opens the withdrawal rule page when there is a rule link.
     */
    fun openRule()
}
