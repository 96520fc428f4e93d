/*
 * Runs the account-cancel screen where the user types a phone number before going on to the cancel
 * flow. A text watcher on the phone field keeps three things in step: the cancel button is enabled
 * only for non-blank 11-character text, the clear icon shows while there is text, and the field's
 * text size grows from 16 to 20. Tapping the button passes the field's splitText to the presenter.
 * The soft keyboard is requested shortly after the views are set up and is hidden again in
 * onDestroy.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.business.account.cancel.presenter.CancelContract
import com.cytavel.userbundle.business.account.cancel.presenter.CancelPresenter
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.android.synthetic.main.user_view_account_cancel_activity.*

class AccountCancelActivity : BaseBackActivity(), View.OnClickListener, CancelContract.CancelView {

    // Lazy, so the presenter is first built inside initViews when it is handed to setPresenter;
    // this activity serves as both its context and its view.
    private val presenter by lazy { CancelPresenter(this, this) }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    override fun initViews() {
        super.initViews()
        UserUtils2.initStatusBarTransparent(this, "account_cancel")
        setPresenter(presenter)
        initViews4()

        ActivityStack.getInstance().push(this)
    }

    private fun initViews4() {
        header_back_iv?.visibility = View.VISIBLE
        header_back_iv.setOnClickListener(this)

        mobilePhoneEdt.textSize = 16f
        mobilePhoneEdt.addTextChangedListener(phoneTextWatcher)
        // The keyboard request is posted to the field's queue and runs 200 ms after setup, not
        // synchronously in initViews.
        mobilePhoneEdt.postDelayed({ showKeyboard(mobilePhoneEdt) }, 200)
        phoneEdtClearIv.setOnClickListener(this)
        tv_cancel_account.setOnClickListener(this)
    }

    private val phoneTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            val text = mobilePhoneEdt.splitText
            // For example, eleven digits enable the button, while ten or twelve characters do not;
            // eleven spaces also stay disabled because isNotBlank fails.
            val isEnable = text.isNotBlank() && text.length == 11
            updateClearIcon(text, phoneEdtClearIv)
            tv_cancel_account.isEnabled = isEnable
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Each edit first falls back to 16sp; updateClearIcon then raises it to 20sp if any
            // text remains.
            mobilePhoneEdt?.textSize = 16f
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            header_back_iv -> {
                finish()
            }
            phoneEdtClearIv -> {
                mobilePhoneEdt.setText("")
            }
            tv_cancel_account -> {
                // The presenter does not send anything itself here; it builds the logoff-reasons
                // URL from this number and opens it through the router.
                presenter.sendSmsCode(mobilePhoneEdt.splitText ?: "")
            }
        }
    }

    private fun updateClearIcon(text: String?, clearIcon: ImageView) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
        // shift as text appears.
        clearIcon.visibility = if (CollectionUtils2.hasText(text)) View.VISIBLE else View.INVISIBLE
        clearIcon?.let {
            // The size change only applies when the icon passed in is the phone field's own clear
            // icon.
            if (it == phoneEdtClearIv) {
                mobilePhoneEdt?.textSize = if (CollectionUtils2.hasText(text)) 20f else 16f
            }
        }
    }

    override fun onDestroy() {
        // The keyboard is dismissed with the field's window token before the superclass teardown
        // runs.
        hideKeyboard(mobilePhoneEdt)
        super.onDestroy()
        // Pairs with the initStatusBarTransparent call in initViews under the same page name.
        UserUtils2.destroyStatusBar(this, "account_cancel")
    }

    private fun showKeyboard(v: EditText?) {
        if (v != null) {
            v.isFocusableInTouchMode = true
            v.isFocusable = true
            v.requestFocus()
            // The safe cast yields null if the service is not an InputMethodManager, and then
            // nothing is shown.
            val imm = v.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Toggling with no show flags opens the keyboard if it is hidden; HIDE_NOT_ALWAYS lets
            // a later toggle close it.
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun hideKeyboard(v: EditText?) {
        if (v != null) {
            val imm = v.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_view_account_cancel_activity
    }

    fun onViewUpdate() {
    }
}
