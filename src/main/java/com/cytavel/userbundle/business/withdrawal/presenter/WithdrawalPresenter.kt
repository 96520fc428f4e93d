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

    fun loadAccountInfo()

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
     * 绑定银行卡
     */
    fun bindAccount(account: UserPayAccountInfoBean)

    /**
     * 账户切换
     */
    fun switchAccount(currentAccount: UserPayAccountInfoBean, useAccount: UserPayAccountInfoBean?)

    /**
     * 验证身份证
     */
    fun verifyIdCard(idCard: String)

    /**
     * 刷新本地数据
     */
    fun refreshAccount()

    /**
     * 选择银行
     */
    fun selectBank(bankName: String)

    /**
     * 银行卡限制长度
     */
    fun getCardLength(bankName: String): Int

    /**
     * 提交检查
     */
    fun submit()

    /**
     * Lets the presenter decide whether leaving the screen needs confirmation.
     */
    fun onBackPressed()

    fun showWithdrawMessage(message: String?)

    /**
     * Sends the withdrawal itself; submit runs the checks first.
     */
    fun requestWithdraw()

    /**
     * View接口
     */
    interface WithdrawalView : ContextView, DialogView, AlertView2, ActivityView {
        // remainCount is the number left to count down, shown next to the tips text.
        fun showCountdown(tips: String, remainCount: Int) //显示倒数
        // The negative button is given as an Int while the positive one is text.
        fun showDialog(title: String, message: String, negative: Int, positive: String?)
        fun showToast2(message: String?)
        fun finish()
        fun setAmount(amount: String)
        fun clearInput()
        fun setButtonEnabled(text: String, enabled: Boolean)
        fun showTitle(title: String)
        fun showAccounts(bankInfoList: MutableList<UserPayAccountInfoBean>)
        fun showTips(withdrawTips: WithdrawDetailEntity.Tips?)
        fun showNotice(text: String)
        fun showWithdrawMessage(text: String)
        fun fillAmount(price: String)
        fun showEmptyAccount()
        fun hideAccountList()
    }

    /**
     * Called when the screen goes away so pending work can be released.
     */
    fun releaseResources()
}
