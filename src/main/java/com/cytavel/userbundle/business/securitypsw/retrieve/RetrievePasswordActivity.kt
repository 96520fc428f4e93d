/*
 * Drives the password-reset screen: it pre-fills the phone field from the stored account, watches
 * the phone, code and password fields, and hands button clicks to a lazily created presenter. The
 * presenter answers through the view callbacks below, which show errors, run the code-button
 * countdown, restore that button, and return a result. The code button needs an 11-character phone
 * and a presenter retry count of 0. The confirm button follows checkInputValid and is recomputed
 * after every edit of any of the three fields.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.hello.rover.R
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenter
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrieveSecurityPSWPresenter
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.android.synthetic.main.user_activity_retrieve_password.*

/**
 * 重置密码
 */
class RetrievePasswordActivity : BaseBackActivity(), RetrieveSecurityPSWPresenter.RetrieveSecurityPSWView {

    /**
     * 账号，获取验证码，校验验证码
     */
    private val presenter = lazy<RetrieveSecurityPSWPresenter> { RetrievePasswordPresenter(this, this) }

    // Returns the id of this screen's layout.
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_retrieve_password
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun initViews() {
        super.initViews()

        topBar.setOnLeftClickListener {
            finish()
        }

        // Any null link in the account or user-info chain makes the whole expression null.
        mobilePhoneEdt.setText(AccountManager.getInstance()?.getUserInfo()?.getMobile())

        // Reading presenter.value here creates the presenter on first use. Example: a pre-filled
        // 11-character number with retry count 0 enables the button, while 10 characters keeps it
        // disabled.
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == PHONE_LENGTH && presenter.value.getRetryCount() == 0

        mobilePhoneEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setClearIconVisible(mobilePhoneEdt.text.toString(), mobilePhoneClearIv)
                //假设手机号发生变化，则修改验证码按钮状态
                mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == PHONE_LENGTH && presenter.value.getRetryCount() == 0
                // Confirm is recomputed from all three fields on each edit, so a change in any
                // field can enable or disable it.
                confirmTv.isEnabled = checkInputValid()
            }
        })

        mobileCodeEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setClearIconVisible(mobileCodeEdt.text.toString(), mobileCodeClearIv)
                confirmTv.isEnabled = checkInputValid()
            }
        })

        passWordEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // For the password field the icon toggled by content is the visibility toggle, not
                // a clear icon.
                setClearIconVisible(passWordEdt.text.toString(), passWordVisibleIv)
                presenter.value.sendCode(passWordEdt.text.toString())
                confirmTv.isEnabled = checkInputValid()
            }

        })

        mobilePhoneClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Setting empty text fires this field's watcher, which then hides the clear icon
                // and disables both buttons.
                mobilePhoneEdt.setText("")
            }
        })

        mobileCodeClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                mobileCodeEdt.setText("")
            }
        })

        mobileCodeTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // The phone text goes to the presenter untrimmed, unlike in the reset call.
                presenter.value.checkPhone(mobilePhoneEdt.text.toString())
            }
        })

        passWordVisibleIv.setOnClickListener {
            UserUtils2.togglePasswordVisibility(passWordVisibleIv, passWordEdt
                    , R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
        }

        confirmTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Phone and code are trimmed, but the password is passed exactly as typed, so
                // spaces count toward it.
                presenter.value.resetPsw(mobilePhoneEdt.text.toString().trim()
                        , mobileCodeEdt.text.toString().trim(), passWordEdt.text.toString())
            }
        })
    }

    override fun showInputError(text: String) {
        // The error view is made visible before its text is set.
        ViewUtil.show(newInputErrorTv)
        newInputErrorTv.text = text
    }

    override fun setErrorVisible(isVisible: Boolean) {
        ViewUtil.setVisible(newInputErrorTv, isVisible)
    }

    override fun showCountdown(text: String) {
        // The button stays disabled while the countdown runs, and each call replaces its label
        // with the given text.
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    override fun dismissKeyboard() {
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == PHONE_LENGTH
        // Restores the button label and re-enables it only when the phone currently entered has
        // the full length.
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    override fun startNextPage(intent: Intent) {
        // Passes the intent back to the caller with result code 100 and closes this screen.
        setResult(100, intent)
        finish()
    }

    /**
     * 检测有无x icon
     */
    private fun setClearIconVisible(text: String, view: ImageView) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
        // shift as text appears or clears.
        if (CollectionUtils2.isNotEmpty(text)) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * 检测输入是否合法
     */
    private fun checkInputValid(): Boolean {
        // Only lengths are checked, not content. Example: phone 11, code 4 and password 5 gives
        // false; a password of 6 through 12 characters, both ends included, gives true.
        return mobilePhoneEdt.text.length == PHONE_LENGTH
                && mobileCodeEdt.text.length == CODE_LENGTH
                && passWordEdt.text.length in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH
    }

    // Lengths are counted in characters of the edit text, so any characters count, not only
    // digits.
    companion object {
        private const val PHONE_LENGTH = 11
        private const val CODE_LENGTH = 4
        private const val PASSWORD_MIN_LENGTH = 6
        private const val PASSWORD_MAX_LENGTH = 12
    }
}
