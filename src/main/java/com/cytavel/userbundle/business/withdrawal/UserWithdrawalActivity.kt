/*
 * Runs a withdrawal screen as a passive view: every user action (typing an amount, withdraw-all,
 * withdraw, account taps, activity results) goes to the presenter, and the screen only draws what
 * the presenter sends back through the WithdrawalView callbacks. initViews attaches listeners
 * before presenter.handleIntent reads the launch extras, so any view callback made while the
 * intent is read finds its views ready. Typed amounts reach the presenter through onTextChanged
 * only after setAmountInput has attached the watcher with enabled true. The account picker is a
 * lazily built bottom dialog that the presenter opens with showAccounts and closes with
 * hideAccountList.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.hello.rover.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.StringUtils2 as StringCheckUtils
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.cash.DecimalInputFilter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawPresenter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawalPresenter
import com.cytavel.userbundle.utils.UserUtils2 as EditTextUtils
import kotlinx.android.synthetic.main.activity_withdrawal.*

class UserWithdrawalActivity : BaseBackActivity(), TextWatcher, View.OnClickListener, HMUITopBar.OnLeftActionClickListener, WithdrawalPresenter.WithdrawalView {
    companion object {

        /**
         * Public constants for the launch bundle that callers and the presenter share; the
         * activity itself does not read them.
         */
        const val TYPE_CASH = "1"
        const val TYPE_ACCOUNT = "2"
        const val WITHDRAW_DATA_KEY = "user_withdraw_data"
        const val WITHDRAW_DATA_JSON_KEY = "user_withdraw_data_json"
        const val MAX_AMOUNT_KEY = "user_withdrawal_max_amount"
        const val WITHDRAW_TYPE_KEY = "user_open_withdraw_type"

        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserWithdrawalActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Sits in the companion but reaches the private presenter through the activity passed in;
         * showRuleButton's click handler passes the activity itself.
         */
        private fun showWithdrawRule(view: UserWithdrawalActivity) {
            with(view) {
                presenter.openRule()
            }
        }
    }

    // Created on first use, the onBusinessFragmentReady call in initViews; this activity is both
    // constructor arguments.
    private val presenter: WithdrawalPresenter by lazy {
        WithdrawPresenter(this, this)
    }

    override fun initViews() {
        super.initViews()
        // Registered before setupViews and handleIntent, so the presenter is in place before it
        // receives the intent.
        onBusinessFragmentReady(presenter)
        setupViews()
        presenter.handleIntent(intent)
    }

    private fun setupViews() {
        mTopBar.setOnLeftClickListener(this)
        // Sets the cash_nums_hint text at size 14 through the utility instead of a plain hint.
        EditTextUtils.setHintWithSize(withdrawNumEdit, 14, resources.getString(R.string.cash_nums_hint))
        // The clear icon is not registered here; setAmountInput attaches it, and only when input
        // is enabled.
        withdrawTv.setOnClickListener(this)
        withdrawAllTv.setOnClickListener(this)
    }

    override fun showInputNotice(tagStr: String, color: Int) {
        with(withdrawInputNoticeTv) {
            text = tagStr
            setTextColor(color)
        }
    }

    // Shows the red packet notice and hides the balance notice container; showBalanceNotice does
    // the reverse.
    override fun showRedPacketNotice(text: String) {
        with(redPacketWithdrawNoticeTv) {
            redPacketWithdrawNoticeTv.text = text
            redPacketWithdrawNoticeTv.visibility = View.VISIBLE
            balanceWithdrawalNoticeRl.visibility = View.GONE
        }
    }

    override fun showBalanceNotice(text: String) {
        // A blank text hides the scrolling container; otherwise a one-element data list and a
        // one-element color list are handed to the scroller.
        if (text.isNotBlank()) {
            val colors = ArrayList<Int>()
            colors.add(R.color.user_color_FF5600)

            val datas = ArrayList<String>()
            datas.add(text)

            balanceNoticeTv.setDataAndScroll(datas, colors)
            balanceWithdrawalNoticeRl.visibility = View.VISIBLE
        } else {
            balanceWithdrawalNoticeRl.visibility = View.GONE
        }
        // Runs in both branches, so the red packet notice is hidden after every call.
        redPacketWithdrawNoticeTv.visibility = View.GONE
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Also fires for programmatic setText calls (clear, fillAmount, setAmountInput) once the
        // watcher is attached.
        presenter.onAmountChanged(s.toString())

        // INVISIBLE keeps the icon's layout space while the field is empty, unlike the GONE that
        // setAmountInput uses.
        clearInputNumIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the synthetic view references; any other
        // view is ignored.
        when (v) {
            clearInputNumIv -> withdrawNumEdit.setText("")
            withdrawAllTv -> presenter.onWithdrawAllClick()
            // The raw text goes to the presenter unparsed, so any amount checking happens there.
            withdrawTv -> presenter.onWithdrawClick(withdrawNumEdit.text.toString())
        }
    }

    //底部弹窗
    private val accountDialog: BottomDialog by lazy {
        // Built once and reused, so showAccounts puts new content into it each time it opens.
        BottomDialog(this, R.style.payDialog)
    }

    override fun showAccounts(userPayAccountList: MutableList<UserPayAccountInfoBean>) {
        // While the dialog is already showing, a new list is dropped rather than merged; otherwise
        // a fresh list view with new listeners replaces the old content.
        if (!accountDialog.isShowing) {
            accountDialog.run {
                setContentView(UserBindAccountListView(this@UserWithdrawalActivity).apply {
                    setList(userPayAccountList)
                    setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                        // Deleting leaves the dialog open; firstData is passed on as given and may
                        // be null.
                        override fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
                            presenter.onAccountDeleted(deleteData, firstData)
                        }

                        override fun onItemClick(data: UserPayAccountInfoBean) {
                            // The selection is reported before the dialog closes.
                            presenter.selectAccount(data)
                            accountDialog.dismiss()
                        }

                        override fun onMoreClick() {
                            presenter.addAccount()
                        }
                    })
                    setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                        override fun onCloseClick() {
                            accountDialog.dismiss()
                        }
                    })
                })
                show()
            }
        }
    }

    override fun showWithdrawMessage(text: String) {
        // Writes balanceWithdrawalNoticeTv, not the balanceNoticeTv that showBalanceNotice fills,
        // and leaves the container's visibility as it is.
        balanceWithdrawalNoticeTv.text = text
    }

    // This only sets up the top bar's right-side rule button and leaves the input untouched.
    override fun showRuleButton() {
        mTopBar.setRightText(getString(R.string.cash_rule))
        mTopBar.setOnRightTextClickListener {
            // Inside this lambda, this is still the activity, which the companion helper needs.
            showWithdrawRule(this)
        }
    }

    // Opts into the base class's status bar setup.
    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun hideAccountList() {
        // Dismisses only while showing, so a call with the dialog closed does nothing.
        accountDialog.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun showTips(tips: WithdrawDetailEntity.Tips?) {
        // Hidden unless tips, message and action are all non-empty; actionUrl may still be empty,
        // and the action tap then does nothing.
        if (tips == null || tips.message.isNullOrEmpty() || tips.action.isNullOrEmpty()) {
            viewTips.visibility = View.GONE
        } else {
            // Logged on every call that shows tips, so repeated calls log repeated exposures.
            UbtTracker.getInstance().track(ExposeEvent("bike", "APP_余额提现页", "withdrawal_marketing", "withdrawal_marketing", 1))
            viewTips.visibility = View.VISIBLE
            tvMessage.text = tips.message
            tvAction.text = tips.action
            // Color.parseColor throws IllegalArgumentException on an unparseable actionColor;
            // catching it keeps the tip shown with the action's current colors.
            try {
                if (StringCheckUtils.isNotEmpty(tips.actionColor)) {
                    val actionColor = Color.parseColor(tips.actionColor)
                    tvAction.setTextColor(actionColor)
                    // SRC_ATOP tints only the arrow's drawn pixels, so its shape stays.
                    imgActionArrow.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The listener is replaced on each call, so it always reads the latest tips.
            viewAction.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    if (StringCheckUtils.isNotEmpty(tips.actionUrl)) {
                        UbtTracker.getInstance().track(ClickButtonEvent("bike", "APP_余额提现页", "withdrawal_marketing"))
                        UrlRouter.from(this@UserWithdrawalActivity).url(tips.actionUrl).start()
                    }
                }
            })
        }
    }

    // When enabled, the decimal filter, this activity's text watcher and the clear-button click
    // are attached on every call, so repeated enabled calls add the watcher again and each edit
    // then reaches presenter.onAmountChanged more than once.
    override fun setAmountInput(price: String, enabled: Boolean) {
        with(withdrawNumEdit) {
            if (enabled) {
                // Replaces any existing filters with the decimal filter alone.
                filters = arrayOf<InputFilter>(DecimalInputFilter())
                addTextChangedListener(this@UserWithdrawalActivity)

                clearInputNumIv.setOnClickListener(this@UserWithdrawalActivity)
                requestFocus()
            }
            // Enabled state, text and cursor are set on every call, whether enabled or not.
            isEnabled = enabled
            setText(price)
            // Moves the cursor to the end; for example, price "12.5" puts the selection at 4.
            setSelection(text.toString().length)
            // Shown only when enabled with a non-empty price; after that, onTextChanged switches
            // it between VISIBLE and INVISIBLE.
            clearInputNumIv.visibility = if (!enabled || price.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // Unlike setAmountInput, this leaves filters and enabled state alone; once the watcher is
    // attached, the new text goes on to presenter.onAmountChanged.
    override fun fillAmount(price: String) {
        with(withdrawNumEdit) {
            requestFocus()

            setText(price)
            setSelection(text.toString().length)
        }
    }

    // Top bar left action, registered in setupViews; it closes the screen.
    override fun onClick() {
        finish()
    }

    override fun showEmptyAccount() {
        accountTitleTv.text = getString(R.string.user_string_add_account)
        accountDescTv.visibility = View.GONE
        accountIconIv.setImageResource(R.drawable.withdraw_bank_icon)
        // With no account, a tap on the row starts account adding instead of opening the list.
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.addAccount()
            }
        })
    }

    override fun showAccount(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?) {
        accountTitleTv.text = accountName
        accountDescTv.text = accountDetail
        accountDescTv.visibility = View.VISIBLE
        // A null activityMsg shows empty text; the view itself is not hidden.
        accountActivityMsgTv.text = activityMsg ?: ""
        accountIconIv.setImageResource(iconRes)
        // Replaces any add-account listener set by showEmptyAccount.
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.onAccountClick()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the presenter after the base handling, whatever its request code.
        presenter.onResult(requestCode, resultCode, data)
    }

    override fun showTitle(text: String) {
        mTopBar.setTitleText(text)
    }

    override fun submitFeedBack(): Int {
        // Returns the layout whose views the synthetic import at the top refers to.
        return R.layout.activity_withdrawal
    }
}
