/*
 * A screen where the user enters a personal security password and submits it. Each keystroke
 * updates the show-password icon and the confirm button. A confirm tap passes the trimmed text to
 * a lazily created presenter, which validates it and calls back into this activity through the
 * view methods to show or hide the inline error.
 */
package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetSecurityPSWPresenter
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.android.synthetic.main.user_activity_set_security_psw.*

/**
 *<pre>
 * desc   : 设置个人安全密码.
 * </pre>
 */
class SetUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener, SetSecurityPSWPresenter.SetSecurityPSWView {

    // The activity is passed as both the Context and the view. Because the property is lazy, the
    // presenter is created on first use, which is in initViews.
    private val presenter by lazy {
        SetUserSecurityPSWPresenterImpl(this, this)
    }

    override fun initViews() {
        super.initViews()
        // The presenter is registered with the base activity before any listener exists, so no
        // click can reach it first.
        setPresenter(presenter)
        bindViews()
    }

    private fun bindViews() {
        confirmTv.setOnClickListener(this)
        pswVisibleIv.setOnClickListener(this)
        pswEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The eye icon appears as soon as there is any text. The confirm button turns on
                // at MIN_PSW_LENGTH characters: 5 characters leave it off and 6 turn it on. The
                // count includes whitespace, and onClick trims the text before sending it.
                pswVisibleIv.visibility = if (pswEdt.text.length > 0) View.VISIBLE else View.GONE
                confirmTv.isEnabled = pswEdt.text.length >= MIN_PSW_LENGTH
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            confirmTv -> {
                // Only the trimmed string goes to the presenter, which runs its own match on it.
                presenter.setPsw(pswEdt.text.toString().trim())
            }
            pswVisibleIv -> {
                // Switches pswEdt between hidden and visible text, using the two drawables as the
                // icon for each state.
                UserUtils2.togglePasswordVisibility(pswVisibleIv, pswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
            }
        }
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    // Sets the message and shows it. setErrorVisible(false) hides it again without clearing the
    // text.
    override fun showInputError(text: String) {
        inputErrorTv.text = text
        inputErrorTv.visibility = View.VISIBLE
    }

    override fun setErrorVisible(visible: Boolean) {
        inputErrorTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Returns the layout resource id for this screen.
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_set_security_psw
    }

    fun dismissDialog() {
        // do nothing
    }

    companion object {

        const val MIN_PSW_LENGTH = 6

        /**
         * start self
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val starter = Intent(context, SetUserSecurityPSWActivity::class.java)
            if (bundle != null) {
                starter.putExtras(bundle)
            }
            context.startActivity(starter)
        }
    }
}
