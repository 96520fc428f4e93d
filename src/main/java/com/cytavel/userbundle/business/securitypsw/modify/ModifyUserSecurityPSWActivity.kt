/*
 * Screen for changing the security password, with an old and a new password field, an eye toggle
 * for each, a confirm button and a link to password retrieval. Typing in either field updates the
 * toggles and enables confirm once both fields hold at least PSW_MIN_LENGTH characters. Confirm
 * passes the trimmed texts to the presenter. The presenter validates, encrypts and submits them,
 * then calls back into showInputError, showErrorVisibility or finish. Coming back from retrieval
 * with the matching result code closes this screen too.
 */
package com.cytavel.userbundle.business.securitypsw.modify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.hello.rover.R
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyPswPresenter
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.android.synthetic.main.user_activity_modify_security_psw.*

class ModifyUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener, ModifyPswPresenter.ModifyPswView {

    companion object {
        @JvmStatic
        fun launch(context: Context, bundle:Bundle? = null) {
            // Any extras in bundle are copied onto the intent; a null bundle starts the screen
            // with no extras.
            val intent = Intent(context, ModifyUserSecurityPSWActivity::class.java)
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
        /**
         * Serves both as the request code for retrieval and as the result code that
         * onActivityResult waits for.
         */
        const val REQUEST_RETRIEVE_PSW = 100
        const val PSW_MIN_LENGTH = 6
    }

    // Created on first access in initViews, with this activity acting as both context and view.
    private val presenter: ModifyUserSecurityPSWPresenterImpl by lazy {
        ModifyUserSecurityPSWPresenterImpl(this, this)
    }

    override fun submitFeedBack(): Int {
        // Supplies the layout whose views the synthetic properties in this class refer to.
        return R.layout.user_activity_modify_security_psw
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun onPageReady() {

    }

    override fun initViews() {
        super.initViews()
        onBusinessFragmentReady(presenter)
        bindListeners()
    }

    private fun bindListeners() {
        confirmTv.setOnClickListener(this)
        oldPswVisibleIv.setOnClickListener(this)
        newPswVisibleIv.setOnClickListener(this)
        retrievePassword.setOnClickListener(this)
        oldPswEdt.addTextChangedListener(textWatcher)
        newPswEdt.addTextChangedListener(textWatcher)
    }

    // Both fields share one watcher, so each change reads both lengths again, not only the one
    // that was edited.
    private val textWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val oldPswCount = oldPswEdt.text.length
            val newPswCount = newPswEdt.text.length
            oldPswVisibleIv.visibility = if (oldPswCount > 0) View.VISIBLE else View.GONE
            newPswVisibleIv.visibility = if (newPswCount > 0) View.VISIBLE else View.GONE
            // Lengths count untrimmed text: old 6 and new 5 keeps the button disabled, while 6 and
            // 6 enables it. Submission trims, so padded input can enable the button yet send fewer
            // characters.
            confirmTv.isEnabled = newPswCount >= PSW_MIN_LENGTH && oldPswCount >= PSW_MIN_LENGTH
        }

    }

    override fun onClick(v: View?) {
        // Branches are matched by view identity; each eye icon passes its own field and the two
        // drawables to UserUtils2.togglePasswordVisibility.
        when (v) {
            confirmTv -> {
                presenter.modifySecurityPsw(oldPswEdt.text.toString().trim(), newPswEdt.text.toString().trim())
            }

            oldPswVisibleIv -> {
                UserUtils2.togglePasswordVisibility(
                        oldPswVisibleIv,
                        oldPswEdt,
                        R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon
                )
            }

            newPswVisibleIv -> {
                UserUtils2.togglePasswordVisibility(
                        newPswVisibleIv,
                        newPswEdt,
                        R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon
                )
            }

            retrievePassword -> {
                val intent = Intent(this, RetrievePasswordActivity::class.java)
                startActivityForResult(intent, REQUEST_RETRIEVE_PSW)
            }

            else -> {}
        }

    }

    // Only the named field's label is shown; the other label is left as it was until
    // showErrorVisibility(false) hides both after validation passes.
    override fun showInputError(text: String, isNewPsw: Boolean) {
        if (isNewPsw) {
            newInputErrorTv.text = text
            newInputErrorTv.visibility = View.VISIBLE
        } else {
            oldInputErrorTv.text = text
            oldInputErrorTv.visibility = View.VISIBLE
        }
    }

    override fun showErrorVisibility(visible: Boolean) {
        newInputErrorTv.visibility = if (visible) View.VISIBLE else View.GONE
        oldInputErrorTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result from retrieval, including a cancel, leaves this screen open.
        if (requestCode == REQUEST_RETRIEVE_PSW && resultCode == REQUEST_RETRIEVE_PSW) {
            finish()
        }
    }

}
