/*
 * Runs a withdrawal screen in two modes, set by the extra user_open_withdraw_type: "1" withdraws a
 * red-packet amount and "2", the default, withdraws account balance. handleIntent sets the mode,
 * the maximum and bonus amounts and the ID fields, and later validation and requests read these.
 * Each onResume reloads the bound payout accounts and selects the first one. Amounts are checked
 * as they are typed and again on submit, and a submit either proceeds at once or first verifies
 * the ID through a dialog. Balance withdrawals go through a confirmation dialog and red-packet
 * withdrawals submit directly; server codes then lead to success pages, an add-account prompt or
 * error messages.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.constants.ErrorCode
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.balancedetail.BalanceDetailApi
import com.cytavel.userbundle.business.balancedetail.BalanceDialogHelper
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.cash.WithdrawService
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.cytavel.userbundle.business.view.VerifyIdCardAlertDialog
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.service.UserWithdrawalService
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.RegexUtils
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * <p>
 * 红包提现 或 余额提现 数据处理类
 * </p>
 */
class WithdrawPresenter(context: Context, val view: WithdrawalPresenter.WithdrawalView) :
        BasePresenter(context, view), WithdrawalPresenter {
    // 是否有赠送金额
    private var hasGiveAmount = false
    /**
     * Null until refreshAccount gets a successful response; checkAndWithdraw stops while it is
     * null or empty, and addAccount and openBindAccountTypeList count its Ali and bank entries.
     */
    private var payAccountList: MutableList<UserPayAccountInfoBean>? = null
    /**
     * The account a withdrawal is sent to; refreshAccount sets it to the first list entry, and
     * selectAccount, onAccountDeleted or onResult replace it.
     */
    private var currentAccount: UserPayAccountInfoBean? = null
    /**
     * Server flag read in refreshAccount; when true, adding an account in balance mode opens the
     * account-type list instead of the Ali account form.
     */
    private var bindingBankCardSwitch: Boolean = false
    /**
     * Upper bound for a withdrawn amount, compared in onAmountChanged and checkAndWithdraw; in
     * mode "1" it comes from an intent extra, in mode "2" from the withdraw detail.
     */
    private var maxAmount: BigDecimal = BigDecimal("0")
    /**
     * Bonus amount from the withdraw detail; only a value above zero switches the hints and the
     * confirmation dialog to their bonus variants.
     */
    private var giveAmount: BigDecimal = BigDecimal("0")
    /**
     * Page mode, "1" for red-packet and "2" for balance withdrawal; empty until handleIntent runs.
     */
    private var openWithdrawType: String = ""
    /**
     * Forwarded to the add-account and account-type screens as bind_ali_pay_need_auth_switch;
     * refreshAccount replaces it with the server value.
     */
    private var aliPayNeedAuthSwitch = true
    /**
     * Rule page address from the withdraw detail; the rule button and openRule act only when it is
     * not blank.
     */
    private var ruleUrl: String? = ""

    /**
     * Lets applyWithdrawDetail take effect once; after the first detail is applied, later calls
     * leave the amounts untouched.
     */
    private var isFirstLoad = true
    /**
     * Text from the "pay" module config, shown instead of the default notice only when a passed
     * detail reports a positive settle amount.
     */
    private var settleTip: String = ""

    /**
     * Created on first use and then reused, so checkAndWithdraw reassigns its confirm listener on
     * each show.
     */
    private val verifyDialog: VerifyIdCardAlertDialog by lazy { VerifyIdCardAlertDialog(context) }
    /**
     * A value of "1" lets checkAndWithdraw withdraw without the ID dialog; any other value, empty
     * included, requires verification.
     */
    private var certificateType: String = ""
    /**
     * Shown as the fixed prefix in the ID dialog and joined in front of the part the user types
     * before verifyUserInfo is called.
     */
    private var firstSixOfIdCard: String = ""

    init {
        // Records the page view once, when the presenter is created.
        UbtUtil.addPageView("APP_余额提现页", "余额", null)
    }

    /**
     * Reads the launch extras; with no extras the page closes and nothing else is set up.
     */
    override fun handleIntent(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            // Prefers a serialized detail and falls back to the JSON extra; data can still be null
            // after both.
            var data = extras.getSerializable("user_withdraw_data") as WithdrawDetailEntity?
            if (data == null) {
                data = JsonUtils2.fromJson(extras.getString("user_withdraw_data_json", ""), WithdrawDetailEntity::class.java)
            }
            // Both ID fields stay empty when no detail is passed, which makes checkAndWithdraw
            // show the verification dialog.
            certificateType = data?.certificateType ?: ""
            firstSixOfIdCard = data?.firstSixOfIdCard ?: ""

            // A missing mode extra counts as balance withdrawal; a value other than "1" or "2"
            // skips both setup branches.
            openWithdrawType = extras.getString("user_open_withdraw_type") ?: "2"
            if (openWithdrawType == "1") {
                // 设置页面title
                view.showToast2(getString(R.string.user_string_balance_redpacket_withdrawal))
                // 设置金额栏hint
                view.showRedPacketNotice(getString(R.string.user_string_withdrawal_notice))
                // 设置红包金额
                val amount = extras.getString("user_withdrawal_max_amount") ?: "0"
                // Red-packet mode takes its maximum from the extra string, so "12.50" becomes
                // 12.50; giveAmount stays zero and the plain hints are used.
                maxAmount = BigDecimal(amount)
                refreshAmountHint()
            } else if (openWithdrawType == "2") {
                // 设置页面title
                view.showToast2(getString(R.string.cash_title))
                var hasSettle = false
                // Falls back to empty when the config key or its value is missing.
                settleTip = ConfigCenterManager.getInstance().getModuleConfig("pay").getString("settle_withdraw_tip", "") ?: ""
                if (data != null) {
                    // With a passed detail no request is made; otherwise the account area shows
                    // empty and the detail is fetched.
                    applyWithdrawDetail(data)
                    hasSettle = hasSettleAmount(data)
                } else {
                    showEmptyAccountState()
                    loadWithdrawDetail()
                }
                // hasSettle stays false on the fetching path, so that path shows the default cash
                // notice. Example: a passed detail with settleAmount "3" and a non-blank tip shows
                // the tip; settleAmount "0" shows cash_notice.
                val dialogMsg = if (hasSettle && settleTip.isNotBlank()) settleTip else getString(R.string.cash_notice)
                view.showBalanceNotice(dialogMsg)
            }
        }
        if (extras == null) {
            view.finish()
        }
    }

    /**
     * Reloads accounts each time the page comes back to the foreground, so accounts added on other
     * screens appear and the first entry is selected again.
     */
    override fun onResume() {
        super.onResume()
        refreshAccount()
    }
    /**
     * Fetches the withdraw detail in a coroutine; only a successful response hides the loading
     * state and applies the detail.
     */
    private fun loadWithdrawDetail() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(BalanceDetailApi::class.java).withdrawDetailCall(WithdrawDetailAction()).awaitHiResponseWithCallback(this@WithdrawPresenter)
            if (response.isSuccess()) {
                view.hideLoading()
                val data: WithdrawDetailEntity = response.data
                applyWithdrawDetail(data)
            }
        }

    }

    /**
     * Applies amounts, rule link and tips once, guarded by isFirstLoad, and then refreshes the
     * input hints.
     */
    private fun applyWithdrawDetail(data: WithdrawDetailEntity) {
        if (isFirstLoad) {
            // A null amount from the server is read as zero.
            giveAmount = BigDecimal(data.giveAmount ?: "0")
            maxAmount = BigDecimal(data.maxAmount ?: "0")
            ruleUrl = data.ruleUrl
            if (!ruleUrl.isNullOrBlank()) {
                view.showRuleButton()
            }
            refreshAmountHint()
            view.showTips(data.tips)
            isFirstLoad = false
        }
    }

    /**
     * Shows the selected account, or does nothing when none is selected; a blank name is replaced
     * by its type's accountName, and an unmatched type string falls back to ALI_ACCOUNT in
     * findAccountType.
     */
    private fun fillAccountInfo() {
        currentAccount?.let {
            val account = if (it.name.isNullOrBlank()) {
                findAccountType(CollectionUtils2.checkString(it.bindingCardType)).accountName
            } else {
                it.name ?: ""
            }
            view.showAccount(account, CollectionUtils2.checkString(it.account), getAccountIcon(it.bindingCardType), it.activityMsg ?: "")
        }
    }

    /**
     * 刷新显示框
     */
    private fun refreshAmountHint() {
        // compareTo returns 1 only when giveAmount is above zero, so 5.00 gives true and 0.00
        // gives false.
        hasGiveAmount = giveAmount.compareTo(BigDecimal("0")) == 1
        // In mode "1" the input is prefilled with the whole maximum, in other modes it starts
        // empty; the second argument is true only in mode "2".
        view.setAmountInput(if (openWithdrawType == "1") maxAmount.toString() else "", openWithdrawType == "2")
        // Without a positive bonus the title is cleared and the hint uses the plain wording with
        // maxAmount.
        view.showTitle(if (hasGiveAmount) getString(R.string.cash_withdrawal, giveAmount.toString()) else "")
        view.showInputNotice(
                if (hasGiveAmount) getString(R.string.cash_tag_notice2, maxAmount.toString()) else getString(R.string.cash_tag_notice1, maxAmount.toString()),
                context.resources.getColor(R.color.color_666666))
    }

    /**
     * 金额栏动态提示话术
     */
    override fun onAmountChanged(num: String) {
        //金额输入合法检查
        if (!RegexUtils.isValidNumber(num)) {
            // Checks run in a fixed order and the first failing one sets the notice: number
            // format, empty input, below the minimum, above maxAmount; errors use the orange
            // colour, the neutral hint the grey one.
            view.showInputNotice(getString(R.string.cash_tag_notice5), context.resources.getColor(R.color.color_ff5904))
            return
        }

        //输入为空
        if (num.isEmpty()) {
            view.showInputNotice(
                    if (hasGiveAmount) getString(R.string.cash_tag_notice2, maxAmount.toString()) else getString(R.string.cash_tag_notice1, maxAmount.toString()),
                    context.resources.getColor(R.color.color_666666))
            return
        }

        //金额是否小于最小金额
        val decimal = BigDecimal(num)
        // 0.1 is the smallest amount allowed; the same bound is checked again in
        // checkAndWithdraw.
        if (decimal.compareTo(BigDecimal("0.1")) < 0) {
            view.showInputNotice(getString(R.string.cash_tag_notice6), context.resources.getColor(R.color.color_ff5904))
            return
        }

        //金额是否大于限制
        if (decimal.compareTo(maxAmount) > 0) {
            // Example: with maxAmount 50 and input "60" the over-limit text is shown, in its bonus
            // variant when giveAmount is positive.
            view.showInputNotice(
                    if (hasGiveAmount) getString(R.string.cash_tag_notice4, maxAmount.toString()) else getString(R.string.cash_tag_notice3, maxAmount.toString()),
                    context.resources.getColor(R.color.color_ff5904))
            return
        }
        // An amount within range gets the same neutral hint as empty input.
        view.showInputNotice(
                if (hasGiveAmount) getString(R.string.cash_tag_notice2, maxAmount.toString()) else getString(R.string.cash_tag_notice1, maxAmount.toString()),
                context.resources.getColor(R.color.color_666666))
    }

    /**
     * Final check before withdrawing; it first needs a loaded account list, then repeats the order
     * of onAmountChanged but reports through messages. Example: with maxAmount 20, "0.05" stops at
     * the minimum check and "25" at the balance check.
     */
    override fun checkAndWithdraw(num: String?) {
        if (payAccountList == null || payAccountList!!.isEmpty()) {
            //提现账户为空
            view.showMessage(getString(R.string.user_withdrawal_tips_input_account))
            return
        }
        if (num.isNullOrBlank()) {
            //提现金额为空
            view.showMessage(getString(R.string.user_withdrawal_tips_input_empty))
            return
        }

        //金额输入合法检查
        if (!RegexUtils.isValidNumber(num)) {
            //输入提示框提示
            view.showMessage(getString(R.string.user_withdrawal_tips_input_error))
            return
        }

        //金额是否小于最小金额
        val decimal = BigDecimal(num)
        if (decimal.compareTo(BigDecimal("0.1")) < 0) {
            view.showMessage(getString(R.string.user_withdrawal_tips_input_min_amount))
            return
        }

        //金额是否高于输入框中本金余额的限制
        //	余额 - 输入金额 < 0 ==> 余额 < 输入金额
        if (decimal.compareTo(maxAmount) > 0) {
            view.showMessage(getString(R.string.user_withdrawal_tips_input_balance_not_enough))
            return
        }

        //证件类型为1时直接提现，否则需要实名验证
        if (certificateType.isNotBlank() && certificateType == "1") {
            // Certificate type "1" goes straight to the withdrawal without the ID check.
            withdrawBySelectedAccount(num)
        } else {
            // The guard keeps a second tap from reopening the dialog while it is visible; each new
            // show binds the listener to the amount entered this time.
            if (!verifyDialog.isShowing) {
                verifyDialog.setFirstSixText(firstSixOfIdCard)
                verifyDialog.onClickConfirmBtnListener = { idCard ->
                    verifyUserInfo("$firstSixOfIdCard$idCard", num)
                }
                verifyDialog.show()
            }
        }
    }

    /**
     * Mode "2" asks for confirmation first, with the bonus dialog when giveAmount is positive, and
     * does nothing if no account is selected; any other mode submits a red-packet withdrawal at
     * once.
     */
    private fun withdrawBySelectedAccount(num: String) {
        // 给与余额提现
        if (openWithdrawType == "2") {
            // 当前选中的账号
            currentAccount?.run {
                if (hasGiveAmount) {
                    showWithdrawConfirmDialog(bindingCardType, num, account ?: "", name ?: "")
                } else {
                    showWithdrawConfirmDialogAlt(bindingCardType, num, account ?: "", name ?: "")
                }
            }

            // 给与红包提现
        } else {
            view.showLoading()
            withdrawRedEnvelope(num)
        }
    }

    /**
     * Submits the red-packet amount for the selected account and user. Code 0 closes this page and
     * opens the red-packet success page, code 5003 shows the add-account prompt when the message
     * is not blank, and any other code shows the server message.
     */
    private fun withdrawRedEnvelope(num: String) {
        coroutine.launch {
            // currentAccount is read with !! here; checkAndWithdraw only lets this run after
            // the account list was found non-empty.
            val response = ServiceFactory2.create(UserAccountService::class.java)
                    .redEnvelopeWithdraw(
                            RedEnvelopeWithdrawRequest(
                                    num,
                                    currentAccount!!.guid,
                                    AccountManager.getInstance().userDBAccessor.userGuid
                            )
                    )
                    .awaitHiResponse()
            when (response.code) {
                CODE_SUCCESS -> {
                    view.hideLoading()
                    view.finish()
                    RedPacketToCashCommitSuccessActivity.start(context)
                }
                CODE_NEED_VERIFY -> {
                    view.hideLoading()
                    val msg = response.msg
                    if (!msg.isNullOrBlank()) {
                        showAddAccountDialog(msg)
                    }
                }
                else -> {
                    view.hideLoading()
                    view.showError(response.msg)
                }
            }
        }
    }

    /**
     * Submits a balance withdrawal for the selected account and does nothing when none is
     * selected; the amount is sent as a double, 0.0 when the string does not parse.
     */
    private fun withdrawCash(num: String) {
        currentAccount?.run {
            view.showLoading()
            coroutine.launch {
                val response = ServiceFactory2.create(WithdrawService::class.java).submitWithdrawCall(
                        WithdrawSubmitAction(
                                num.toDoubleOrNull() ?: "0".toDouble(),
                                unencryptedAccount,
                                guid,
                                name
                        )
                ).awaitHiResponse()
                // Loading is hidden before the code is examined, so each branch below starts with
                // it hidden.
                view.hideLoading()
                when (response.code) {
                    CODE_SUCCESS -> {
                        val withdrawSuccessInfo = response.data
                        val auditURL = withdrawSuccessInfo.auditURL
                        // A non-blank audit address keeps the page open and shows the fill-in
                        // dialog; otherwise the success page opens and this page closes.
                        if (!auditURL.isNullOrBlank()) {
                            BalanceDialogHelper.showFillInfoDialog(context, auditURL, withdrawSuccessInfo.auditInfo)
                        } else {
                            CommitSuccessActivity.start(context)
                            view.finish()
                        }
                    }
                    CODE_NEED_VERIFY -> {
                        view.hideLoading()
                        val msg = response.msg
                        if (!msg.isNullOrBlank()) {
                            showAddAccountDialog(msg)
                        }
                    }
                    // Code 6001 closes the page; code 610 shows the checking dialog with the
                    // server message.
                    ErrorCode.CODE_6001 -> {
                        view.finish()
                    }
                    ErrorCode.CODE_610 -> {
                        BalanceDialogHelper.showCheckingDialog(context, response.msg)
                    }
                    else -> {
                        view.showError(response.msg)
                    }
                }
            }
        }
    }

    /**
     * Two-button prompt; the confirm button opens the Ali account form with the mode, the auth
     * flag and the selected account's unencrypted number, and only when an account is selected.
     */
    private fun showAddAccountDialog(msg: String) {
        HMUIDialogHelper.Builder04(context)
                .setMessage(msg)
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 1
                    message = context.getString(R.string.user_string_next_time)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                    }
                })
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 0
                    message = context.getString(R.string.fine)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                        currentAccount?.let { account ->
                            UserAddAliAccountActivity.launch(context, Bundle().apply {
                                putString("user_open_type", openWithdrawType)
                                putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                                putString("key_ali_account", account.unencryptedAccount ?: "")
                            })
                        }
                    }
                })
                .build().show()
    }

    /**
     * 给与余额提现前确认
     */
    private fun showWithdrawConfirmDialog(
        bindingCardType: String?,
        num: String,
        account: String,
        name: String
    ) {
        // The message starts with the card title for a bank-type account and the general title
        // otherwise, then the name and account on a new line; the title names the bonus amount.
        // Confirming dismisses the dialog and calls withdrawCash with the amount captured here.
        HMUIDialogHelper.Builder02(context)
                .setMessage(
                        getString(if (!bindingCardType.isNullOrBlank() && bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType) R.string.cash_withdrawal_card_title else R.string.cash_withdrawal_title)
                                + "\n" + name + " " + account)
                .setTitle(getString(R.string.cash_withdrawal, giveAmount.toString()))
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 1
                    message = context.getString(R.string.cash_withdrawal_cancel)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                    }
                })
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 0
                    message = context.getString(R.string.cash_withdrawal_enable)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                        withdrawCash(num)
                    }
                })
                .build().show()
    }

    /**
     * 给与余额提现前确认
     */
    private fun showWithdrawConfirmDialogAlt(
        bindingCardType: String?,
        num: String,
        account: String,
        name: String
    ) {
        // Same message and buttons as showWithdrawConfirmDialog but without the bonus title, used
        // when giveAmount is not positive.
        HMUIDialogHelper.Builder04(context)
                .setMessage(
                        getString(if (!bindingCardType.isNullOrBlank() && bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType) R.string.cash_withdrawal_card_title else R.string.cash_withdrawal_title)
                                + "\n" + name + " " + account)
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 1
                    message = context.getString(R.string.cash_withdrawal_cancel)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                    }
                })
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    titleResId = 0
                    message = context.getString(R.string.cash_withdrawal_enable)
                    clickListener = android.view.View.OnClickListener {
                        HMUIDialogHelper.dismiss(it)
                        withdrawCash(num)
                    }
                })
                .build().show()
    }

    /**
     * Sends the full ID, prefix plus typed part. On code 0 a positive result goes on to
     * withdrawBySelectedAccount and closes the dialog, while a negative result shows the server's
     * error text in the dialog and leaves it open; other codes show the server message.
     */
    private fun verifyUserInfo(idCard: String, num: String) {
        coroutine.launch {
            val response = ServiceFactory2.create(UserWithdrawalService::class.java)
                    .verifyUserInfo(VerifyUserInfoRequest(idCard)).awaitHiResponse()
            if (response.code == CODE_SUCCESS) {
                view.hideLoading()
                val verifyInfo = response.data
                if (verifyInfo.verifyResult) {
                    withdrawBySelectedAccount(num)
                    verifyDialog.dismiss()
                } else {
                    verifyDialog.setErrorText(verifyInfo.errorMsg)
                }
            } else {
                view.hideLoading()
                view.showError(response.msg)
            }
        }
    }

    override fun onWithdrawClick(text: String) {
        checkAndWithdraw(text)
    }

    /**
     * Fills the input with the whole maximum, and does nothing when maxAmount equals zero.
     */
    override fun onWithdrawAllClick() {
        if (maxAmount == BigDecimal("0")) return
        view.fillAmount(maxAmount.toString())
    }

    /**
     * Requests the bound accounts for the mode's channel, redEnvelopeWithdraw in mode "1" and
     * balanceWithdraw otherwise; a failed request or an empty list shows the empty account state.
     */
    override fun refreshAccount() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(UserAccountService::class.java)
                .getBindAccountChannelList(
                    GetBindAccountChannelListRequest(
                        AccountManager.getInstance().userDBAccessor.userGuid,
                        if (openWithdrawType == "1") "redEnvelopeWithdraw" else "balanceWithdraw"
                    )
                )
                    .awaitHiResponseWithCallback(this@WithdrawPresenter)
            if (response.isSuccess()) {
                view.hideLoading()
                val data = response.data
                payAccountList = data.payAccountList
                val aliPayMsg = data.aliPayMsg ?: ""
                aliPayNeedAuthSwitch = data.aliPayNeedAuthSwitch
                    bindingBankCardSwitch = data.bindingBankCardSwitch
                if (payAccountList.isNullOrEmpty()) {
                    showEmptyAccountState()
                } else {
                    // 设置支付宝活动文案
                    if (aliPayMsg.isNotBlank()) {
                        // A non-blank Ali message is copied onto each Ali-type entry so it shows
                        // as that account's activity text.
                        payAccountList?.forEach {
                            if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                                it.activityMsg = aliPayMsg
                            }
                        }
                    }
                    // 设置账号
                    currentAccount = payAccountList!![0]
                    // Shows the first entry, which has just replaced any earlier selection.
                    fillAccountInfo()
                }
            } else {
                view.hideLoading()
                showEmptyAccountState()
            }
        }
    }

    /**
     * Shows the chosen name as given, without the type-name fallback that fillAccountInfo uses.
     */
    override fun selectAccount(data: UserPayAccountInfoBean) {
        currentAccount = data
        data?.run {
            view.showAccount(
                    CollectionUtils2.checkString(name),
                    CollectionUtils2.checkString(account),
                    getAccountIcon(bindingCardType),
                    activityMsg ?: ""
            )
        }
    }

    /**
     * Acts only when the deleted entry is the selected one, compared with ==; payAccountList
     * itself is not changed here.
     */
    override fun onAccountDeleted(
        deleteData: UserPayAccountInfoBean,
        newData: UserPayAccountInfoBean?
    ) {
        currentAccount?.run {
            if (this == deleteData) {
                if (newData != null) {
                    currentAccount = newData
                    view.showAccount(
                            CollectionUtils2.checkString(newData.name),
                            CollectionUtils2.checkString(newData.account),
                            getAccountIcon(newData.bindingCardType),
                            newData.activityMsg ?: ""
                    )
                } else { // 新账号为空的话
                    showEmptyAccountState()
                }
            }
        }
    }


    private fun showEmptyAccountState() {
        view.showEmptyAccount()
    }

    /**
     * Maps the three known type strings to their icons; any other string gets the bank icon.
     */
    override fun getAccountIcon(type: String): Int {
        return when (type) {
            UserAccountType.ALI_ACCOUNT.bindingCardType -> UserAccountType.ALI_ACCOUNT.resourceId
            UserAccountType.BANK_ACCOUNT.bindingCardType -> UserAccountType.BANK_ACCOUNT.resourceId
            UserAccountType.WECHAT_ACCOUNT.bindingCardType -> UserAccountType.WECHAT_ACCOUNT.resourceId
            else -> UserAccountType.BANK_ACCOUNT.resourceId
        }
    }

    /**
     * Shows the account list only once it has been loaded.
     */
    override fun onAccountClick() {
        payAccountList?.run {
            view.showAccounts(this)
        }
    }

    override fun submit() {}
    /**
     * In mode "1", and in mode "2" with the bank switch on, the account-type list opens; in mode
     * "2" without it only one Ali account is allowed, so the Ali form opens only when the list has
     * none. Other modes do nothing.
     */
    override fun addAccount() {
        // 给与余额提现
        if (openWithdrawType == "2") {
            when {
                bindingBankCardSwitch -> {
                    openBindAccountTypeList("2", payAccountList)
                    view.hideAccountList()
                }

                else -> {
                    // Example: a list with one Ali and one bank account counts 1, so the limit
                    // message is shown instead of the form.
                    var aliAccountNum = 0
                    payAccountList?.forEach {
                        if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType)
                            aliAccountNum++
                    }
                    if (aliAccountNum == 0) {
                        UserAddAliAccountActivity.launch(context, Bundle().apply {
                            putString("user_open_type", openWithdrawType)
                            putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                        })
                        view.hideAccountList()
                    } else {
                        view.showMessage(getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips_2))
                    }
                }
            }
        } else if (openWithdrawType == "1") {
            openBindAccountTypeList("1", payAccountList)
            view.hideAccountList()
        }
    }

    /**
     * Opens the rule page through UrlRouter only when a rule address was received.
     */
    override fun openRule() {
        if (!ruleUrl.isNullOrBlank()) {
            UrlRouter.with(context).url(ruleUrl).open()
        }
    }

    /**
     * Handles result code 1002 carrying an Ali account and a name, and changes nothing if either
     * is blank. The new account is built here with an empty guid and selected without being added
     * to payAccountList.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1002 && data != null) {
            val aliAccount = data.getStringExtra("key_result_ali_account")
            val bName = data.getStringExtra("key_result_ali_account_name")
            if (aliAccount.isNullOrBlank() || bName.isNullOrBlank()) {
                // 账号或户名为空时不处理
                return
            }
            val payAccountInfoBean = UserPayAccountInfoBean().apply {

                name = bName
                guid = ""
                bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
                unencryptedAccount = aliAccount
                account = aliAccount
            }

            currentAccount = payAccountInfoBean
            fillAccountInfo()
        }
    }

    /**
     * Passes the mode, the auth flag and the counts of Ali and bank entries to the account-type
     * list, counting 0 for a null list.
     */
    private fun openBindAccountTypeList(
        type: String,
        datas: MutableList<UserPayAccountInfoBean>?
    ) {
        val aliAccountNum = datas?.count { it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType } ?: 0
        val bankCardNum = datas?.count { it.bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType } ?: 0
        UseBindAccountTypeListActivity.start(context, Bundle().apply {
            putString("user_open_withdraw_type", type)
            putInt("bind_withdraw_ali_account_num", aliAccountNum)
            putInt("bind_withdraw_bank_account_num", bankCardNum)
            putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
        })
    }

    /**
     * Linear search over the enum by binding-card string; a string that matches no entry yields
     * ALI_ACCOUNT.
     */
    private fun findAccountType(typeString: String): UserAccountType {
        for (eachType in UserAccountType.values()) {
            if (typeString == eachType.bindingCardType) {
                return eachType
            }
        }
        return UserAccountType.ALI_ACCOUNT
    }

    /**
     * Response codes compared in withdrawRedEnvelope, withdrawCash and verifyUserInfo.
     */
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_NEED_VERIFY = 5003
        const val CODE_SIX = 6
    }

    /**
     * A blank or null settle amount counts as "0"; a string that does not parse gives null, and
     * null == 1 is false. Example: "8.20" compares as 1 and returns true.
     */
    private fun hasSettleAmount(data: WithdrawDetailEntity): Boolean {
        return (data.settleAmount?.takeIf { it.isNotBlank() } ?: "0").toBigDecimalOrNull()?.compareTo(BigDecimal("0")) == 1
    }
}
