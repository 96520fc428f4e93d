/*
 * Lets the user enter a bank card number, accept an authorization agreement and submit the card
 * for binding, acting as the view for AddBankAccountPresenter. initViews wires the listeners and
 * hands the launch intent to the presenter, whose user-info request later fills the name and ID
 * fields through showUserInfo. Taps are forwarded to the presenter, which keeps the checked state,
 * validates input and drives this screen through its view callbacks.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenterImpl
import kotlinx.android.synthetic.main.user_activity_add_bank_account.*

class UserAddBankAccountActivity : BaseBackActivity(), TextWatcher, View.OnClickListener,
    HMUITopBar.OnLeftActionClickListener, AddBankAccountPresenter.AddBankAccountView {

    // Created on first access in initViews, with this activity passed as both the Context and the
    // view.
    private val presenter: AddBankAccountPresenter by lazy { AddBankAccountPresenterImpl(this, this) }

    override fun onClick() {
        finish()
    }

    override fun initViews() {
        super.initViews()
        setPresenter(presenter)

        // Reads the withdraw type extra and starts the user-info request, whose result arrives
        // asynchronously through showUserInfo.
        presenter.handleIntent(intent)

        bankAccountEdit.addTextChangedListener(this)
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)

        protocolRl.setOnClickListener(this)

        setupAgreementText()
    }

    // Only the card number field has this watcher, so the name and ID card fields count only when
    // the card number is edited or the user info is shown.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val bankAccount: String = bankAccountEdit.text.toString()
        val userName: String = userNameTv.text.toString()
        val idCard: String = userIdCardTv.text.toString()

        // Only emptiness is checked here; the card length and the agreement state are checked by
        // the presenter on submit.
        confirmBtn.isEnabled = bankAccount.isNotEmpty() && userName.isNotEmpty() && idCard.isNotEmpty()
    }

    // View.OnClickListener
    override fun onClick(v: View?) {
        when (v) {
            protocolRl -> {
                presenter.toggleProtocol()
            }
            confirmBtn -> {
                // Sends the raw text; if validation fails, the presenter shows a message instead
                // of submitting.
                presenter.submitBankAccount(bankAccountEdit.text.toString())
            }
        }
    }

    // AddBankAccountPresenter.AddBankAccountView
    override fun showUserInfo(
        userName: String?,
        idCard: String?
    ) {
        userNameTv.text = userName
        userIdCardTv.text = idCard
        // Filling these views does not fire the card field's watcher, so the enable check is
        // re-run with the current card text; the offset arguments are unused.
        onTextChanged(bankAccountEdit.text, 0, 0, 0)
    }

    override fun setProtocolIcon(
        @DrawableRes iconRes: Int
    ) {
        protocolCheckIv?.setImageResource(iconRes)
    }

    // private methods
    private fun setupAgreementText() {
        // Builds the hint text followed by the agreement text, both colored color_P1, with
        // AgreementClickSpan set after the agreement text is appended.
        val span = SpanBuilder.from(resources.getText(R.string.user_tishi_info_02))
            .setForegroundColor(ContextCompat.getColor(agreementTv.getContext(), R.color.color_P1))
            .append(resources.getText(R.string.user_info_auth_text))
            .setClickSpan(AgreementClickSpan(this, R.color.user_color_3F74A9))
            .setForegroundColor(ContextCompat.getColor(agreementTv.getContext(), R.color.color_P1))
            .build()
        // underline only the agreement part that follows the leading hint text
        span.setSpan(
            UnderlineSpan(),
            resources.getText(R.string.user_tishi_info_02).length,
            span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        agreementTv?.let {
            // The link movement method lets the click span receive taps, and the transparent
            // highlight hides the tap background.
            it.movementMethod = LinkMovementHelper.getInstance()
            it.text = span
            it.highlightColor = ContextCompat.getColor(it.getContext(), android.R.color.transparent)
        }
    }

    override fun submitFeedBack(): Int = R.layout.user_activity_add_bank_account

    // TextWatcher methods
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    // Ignores the tapped widget and asks the outer activity's presenter to open the agreement
    // page.
    class AgreementClickSpan(private val activity: UserAddBankAccountActivity,
                             color: Int) : CommonClickSpan(activity, color) {
        override fun onClick(widget: View) {
            activity.presenter.openAgreement()
        }
    }

    companion object {
        /**
         * Copies every extra of the bundle onto the intent, and the presenter reads
         * "user_open_withdraw_type" from these extras.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
