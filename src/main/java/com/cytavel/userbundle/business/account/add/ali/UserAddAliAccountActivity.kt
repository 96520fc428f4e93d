/*
 * Lets the user enter an Ali account next to a shown owner name and submit it. initViews registers
 * the lazily built presenter and lets it read the launch Intent. The presenter fills the screen
 * through showAccount and showAccountName, and only then are the listeners wired. A text watcher
 * enables the confirm button only for a well-formed entry. Tapping the button passes both texts to
 * presenter.submitAccount, and the presenter can also switch the button through setSubmitEnabled.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.hello.rover.R
import com.cytavel.paybundle.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountAddPresenter
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountAddPresenterImpl
import com.cytavel.userbundle.business.cash.MaxLengthTextWatcher
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.android.synthetic.main.user_activity_add_ali_account.*

class UserAddAliAccountActivity : BaseBackActivity(), HMUITopBar.OnLeftActionClickListener,
    AliAccountAddPresenter.AliAccountAddView {

    // The top bar's left action closes the screen.
    override fun onClick() {
        finish()
    }

    private val presenter: AliAccountAddPresenter by lazy {
        AliAccountAddPresenterImpl(this, this)
    }

    // Passes the field and 30 to MaxLengthTextWatcher, and its logic runs first through super.
    inner class AliAccountWatcher(view: View) : MaxLengthTextWatcher(view as EditText?, 30) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val inputAliAccount = aliAccountEdit.text.toString()
            val ownerName = userNameTv.text.toString()
            // Both fields must be non-blank. An email address passes. Any other entry must be
            // accepted by UserUtils2.isNumeric, start with 1 and have exactly 11 characters. So
            // 13800000000 enables the button, while 1380000000 (10 digits) or 23800000000 disables
            // it.
            if (inputAliAccount.isNotBlank() && ownerName.isNotBlank()) {
                // 非邮箱账号需为以1开头的11位号码
                if (!Patterns.EMAIL_ADDRESS.matcher(inputAliAccount).matches()) {
                    if (UserUtils2.isNumeric(inputAliAccount)) {
                        if (!inputAliAccount.startsWith("1") || inputAliAccount.length != 11) {
                            confirmBtn.isEnabled = false
                            return
                        }
                    } else {
                        confirmBtn.isEnabled = false
                        return
                    }
                }
                confirmBtn.isEnabled = true
            } else {
                confirmBtn.isEnabled = false
            }
        }
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_add_ali_account
    }

    fun onReset() {

    }

    override fun initViews() {
        super.initViews()
        onBusinessFragmentReady(presenter)
        // Runs before setupListeners, so a prefilled account set through showAccount does not
        // trigger the watcher.
        presenter.handleIntent(intent)
        setupListeners()
    }

    private fun setupListeners() {
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Sends the raw texts without running the watcher's format check again.
                presenter.submitAccount(aliAccountEdit.text.toString(), userNameTv.text.toString())
            }
        })
        aliAccountEdit.addTextChangedListener(AliAccountWatcher(aliAccountEdit))
    }

    override fun showAccount(account: String?) {
        aliAccountEdit.setText(account)
        // A non-blank prefilled account turns the button on without any format check and switches
        // the title to the confirm wording.
        if (!account.isNullOrBlank()) {
            confirmBtn.isEnabled = true
            mTopBar.setTitleText(getString(R.string.user_string_confirm_ali_pay_account))
        }
    }

    override fun showAccountName(name: String) {
        userNameTv.text = name
        // The hint text is built with the owner name inserted.
        aliAccountEdit.hint = getString(R.string.user_string_withdrawal_input_ali_account_hint, name)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        confirmBtn.isEnabled = enabled
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    companion object {

        /**
         * Copies the caller's extras onto the Intent unchanged. This method requires no open type
         * or account.
         */
        fun launch(context: Context, extras: Bundle) {
            val intent = Intent(context, UserAddAliAccountActivity::class.java)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        const val OPEN_TYPE_ADD = "1"
        const val OPEN_TYPE_EDIT = "2"

        const val EXTRA_OPEN_TYPE = "user_open_type"
        const val EXTRA_ALI_ACCOUNT = "key_ali_account"
        const val RESULT_ACCOUNT_KEY = "key_result_ali_account"
        const val RESULT_ACCOUNT_NAME_KEY = "key_result_ali_account_name"

        const val REQUEST_CODE = 1002
    }
}
