/*
 * Introduces face authentication before handing off to FaceBundleManger, in one of two modes
 * chosen by the auth_type extra. Three description lines come from the authItems extra, and if
 * fewer are supplied the screen opens the face page directly and finishes. Confirming opens the
 * face page, sets isConfirmed and empties the layout, and the next onResume then dismisses any
 * stored dialog and finishes. The back key and the top bar's left button both show an exit dialog
 * instead of leaving directly.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger
import com.cytavel.ui.widget.HMUIToast
import kotlinx.android.synthetic.main.activity_sc_face_auth_introduce.*

class SCFaceAuthActivity : BaseBackActivity() {

    private var dialog: Dialog? = null
    // This flag is set only after confirmation, and onResume reads it to decide whether to close.
    private var isConfirmed: Boolean = false

    fun setConfirmed(confirmed: Boolean) {
        this.isConfirmed = confirmed
    }

    fun isConfirmed(): Boolean {
        return isConfirmed
    }

    // The requested animations are ignored and 0,0 is always passed, so transitions routed through
    // this method play none.
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0,0)
    }

    override fun onResume() {
        super.onResume()
        // The flag is false on the resume right after creation, so the screen closes only when the
        // user returns after confirming.
        if (isConfirmed){
            dialog?.dismiss()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val detailsUrl = intent.getStringExtra(KEY_DETAILS_URL)
        val authItems = intent.getStringArrayExtra(KEY_AUTH_ITEMS)
        val authType = intent.getStringExtra(KEY_AUTH_TYPE)

        // A missing array, or one with 0 to 2 items, skips the introduction entirely.
        if (authItems == null || authItems.size < 3) {
            FaceBundleManger.openFaceAuthPageAfterInsert()
            finish()
            return
        }

        // Only "1" selects verify mode; any other value, including "2" or a missing extra, shows
        // the declare texts with the agreement box hidden.
        if (authType == TYPE_VERIFY) {
            top_bar.setTitle(R.string.sc_face_verify_title)
            tv_content_begin.setText(R.string.sc_face_verify_content)
            ivChooseCar.visibility = View.VISIBLE
            tv_rule_action_desc.setText(R.string.sc_face_verify_agree)
            face_auth_confirm.setText(R.string.sc_face_verify_auth)

            ivChooseCar.setOnClickListener {
                ivChooseCar.isSelected = !ivChooseCar.isSelected
            }
        } else {
            top_bar.setTitle(R.string.sc_face_declare_title)
            tv_content_begin.setText(R.string.sc_face_declare_content)
            ivChooseCar.visibility = View.GONE
            tv_rule_action_desc.setText(R.string.sc_face_verify_look)
            face_auth_confirm.setText(R.string.sc_face_verify_open)
        }
        // Each of the first three items fills the same format string, and items after index 2 are
        // not shown.
        tv_dec_first.text = getString(R.string.sc_face_verify_format).format(authItems[0])
        tv_dec_second.text = getString(R.string.sc_face_verify_format).format(authItems[1])
        tv_dec_third.text = getString(R.string.sc_face_verify_format).format(authItems[2])

        Glide.with(this).load("https://resource.cdn.example/pic_safe.png").into(findViewById<ImageView>(R.id.iv_bg))

        findViewById<TextView>(R.id.tv_rich).text = SpannableString(getString(R.string.sc_face_status_detail_second_desc)).apply {
            // This colors the characters at indices 5 through 20 of the resource string.
            setSpan(ForegroundColorSpan(Color.parseColor("#0088FF")), 5, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        top_bar.setOnLeftClickListener { showExitDialog() }

        face_auth_confirm.setOnClickListener {
            // In verify mode the agreement box must be selected, or a toast appears and nothing
            // opens; declare mode skips this check.
            if (authType == TYPE_VERIFY && !ivChooseCar.isSelected) {
                HMUIToast.toast(this@SCFaceAuthActivity, getString(R.string.sc_auth_unselected_toast))
                return@setOnClickListener
            }
            FaceBundleManger.openFaceAuthPageAfterInsert()
            isConfirmed = true
            findViewById<RelativeLayout>(R.id.rl_parent).removeAllViews()
        }

        findViewById<View>(R.id.face_auth_link).setOnClickListener {
            // Surrounding whitespace is trimmed, and a null URL is passed as a null extra.
            startActivity(Intent(this, WebActivity::class.java).putExtra("url", detailsUrl?.trim()))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()

            // Returning true consumes the back key, so the default finish does not run.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    fun getDialog(): Dialog? {
        return dialog
    }

    private fun showExitDialog() {
        // onResume dismisses the dialog stored here; one callback finishes the activity and the
        // other does nothing.
        dialog = DialogUtil.showDialog(
            this,
            getString(R.string.sc_face_verify_dialog_title),
            getString(R.string.sc_face_verify_dialog_content),
            getString(R.string.sc_face_verify_dialog_left_button),
            getString(R.string.sc_face_verify_dialog_right_button),
            false,
            {
                finish()
            },
            {
            }
        )
    }

    override fun submitFeedBack(): Int = R.layout.activity_sc_face_auth_introduce

    companion object {
        const val KEY_AUTH_TYPE = "auth_type"
        const val TYPE_VERIFY = "1"
        const val TYPE_DECLARE = "2"
        const val KEY_DETAILS_URL = "details_url"
        const val KEY_AUTH_ITEMS = "authItems"
    }
}
