/*
 * Drives a screen for binding a new phone number, where text changes in the phone and code fields
 * enable or disable the send-code and confirm buttons. Taps go to LoginChangeMobilePresenter2,
 * which reads the launch intent, sends codes, submits the change, and drives the send button
 * during a countdown through showCountdownText and resetCodeButton. initViews pushes the activity
 * onto ActivityStack and logs a page view, and finish undoes both.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter2
import com.cytavel.userbundle.business.login.util.ActivityStack
import kotlinx.android.synthetic.main.user_view_login_change_mobile.*

class LoginChangeMobileActivity : BaseBackActivity(), View.OnClickListener, LoginChangeMobilePresenter.LoginChangeMobileView {

    // These are exact lengths, not minimums: the phone text must be exactly 11 characters and the
    // code exactly 4.
    private val mobileLength = 11
    private val codeLength = 4

    // The presenter is created on first access, which is setPresenter in initViews, and this
    // activity is passed for both constructor arguments.
    private val presenter: LoginChangeMobilePresenter2 by lazy {
        return@lazy LoginChangeMobilePresenter2(this, this)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Both fields are re-read on every change, so one watcher serves both edit texts.
            // Lengths count untrimmed text, so a 10-digit number plus a trailing space counts as
            // 11.
            val phone = mobilePhoneEdt.text.toString()
            val code = mobileCodeEdt.text.toString()
            updateClearVisibility(phone, mobilePhoneClearIv)
            updateClearVisibility(code, mobileCodeClearIv)
            // Requesting a code is allowed only when the countdown tick is 0, that is while no
            // countdown runs.
            mobileCodeTv.isEnabled = phone.length == mobileLength &&
                    presenter.getCountdownTick() == 0
            // Confirm ignores the countdown: 11 phone characters and 4 code characters enable it
            // even while a countdown runs.
            confirmTv.isEnabled = phone.length == mobileLength && code.length == codeLength
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    companion object {
        const val KEY_USER_PHONE = "key_login_change_mobile_user_phone"
        const val KEY_LOGIN_TYPE = "key_login_change_mobile_login_type"
        const val KEY_ENCRYPT_UID = "key_login_change_mobile_encrypt_uid"
        const val KEY_FACE_AUTH_ORDER_ID = "key_login_change_mobile_face_auth_order_id"
        const val KEY_VERIFICATION_AUTH_TOKEN = "key_login_change_mobile_verification_auth_token"
        const val KEY_AUTH_TOKEN = "key_login_change_mobile_auth_token"
        const val KEY_CHANGE_TYPE = "key_login_change_mobile_change_type"
        const val DEFAULT_TYPE = 1

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, LoginChangeMobileActivity::class.java)
            // A null bundle launches the screen with no extras.
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        super.initViews()
        setPresenter(presenter)
        setupViews()
        presenter.parseIntent(intent)
        // This push is paired with the remove in finish, which finds the entry by the class simple
        // name.
        ActivityStack.getInstance().push(this)
        UbtTracker.getInstance().track(PageViewEvent("usr", "usr_account_recovery_rebind"))
    }

    private fun setupViews() {
        loginBackIv.visibility = View.VISIBLE
        loginCloseIv.visibility = View.GONE
        loginBackIv.setOnClickListener(this)
        mobileCodeTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        mobilePhoneClearIv.setOnClickListener(this)
        mobileCodeClearIv.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        mobileCodeEdt.addTextChangedListener(textWatcher)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The phone text is sent untrimmed here, while confirm trims both fields.
            mobileCodeTv -> presenter.sendCode(mobilePhoneEdt.text.toString())
            mobilePhoneClearIv -> mobilePhoneEdt.setText("")
            mobileCodeClearIv -> mobileCodeEdt.setText("")
            loginBackIv -> finish()
            confirmTv -> presenter.submitMobileChange(mobilePhoneEdt.text.trim().toString(), mobileCodeEdt.text.trim().toString())
            else -> {
            }
        }
    }

    // The button stays disabled while counting down; resetCodeButton restores it.
    override fun showCountdownText(text: String) {
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    override fun resetCodeButton() {
        // This enables the button regardless of phone length; the next text change re-applies the
        // 11-character rule.
        mobileCodeTv.isEnabled = true
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    override fun submitFeedBack(): Int {
        // Supplies the layout whose views the kotlinx synthetic import exposes, such as
        // mobilePhoneEdt.
        return R.layout.user_view_login_change_mobile
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    private fun updateClearVisibility(text: String, clearView: ImageView) {
        if (CollectionUtils2.isNotEmpty(text))
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as
            // text comes and goes.
            clearView.visibility = View.VISIBLE
        else clearView.visibility = View.INVISIBLE
    }

    override fun finish() {
        super.finish()
        // This runs on each finish call, including the back icon's.
        UbtTracker.getInstance().track(PageViewOutEvent("usr", "usr_account_recovery_rebind"))
        ActivityStack.getInstance().remove(LoginChangeMobileActivity::class.java.simpleName)
    }
}
