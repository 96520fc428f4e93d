/*
 * Shows the upload outcome passed in by CertLoadingActivity through the success, title and code
 * extras. On success only the acknowledge button stays visible; on failure a close button, a
 * re-verify button and a failure title and hint are shown. The re-verify button posts
 * CertFinishEvent(true, null); the acknowledge button, Back after a success and confirming the
 * exit dialog each post CertFinishEvent(false, code).
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.DialogUtil
import kotlinx.android.synthetic.main.activity_sc_vehicle_verify.*
import org.greenrobot.eventbus.EventBus

class CertResultActivity : BaseActivity() {

    companion object {
        const val EXTRA_SUCCESS = "success"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CODE = "code"
    }

    private var exitDialog: Dialog? = null
    /**
     * Result code from the extras, possibly null; it is sent back unchanged in the finish events.
     */
    private var code: String? = null
    private var success: Boolean = false

    override fun submitFeedBack(): Int {
        return R.layout.activity_sc_vehicle_verify
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).init()

        success = intent.getBooleanExtra(EXTRA_SUCCESS, false)
        code = intent.getStringExtra(EXTRA_CODE)
        // A missing title becomes empty, which makes showResultState fall back to the default
        // failure title.
        showResultState(success, intent.getStringExtra(EXTRA_TITLE) ?: "")

        bindClicks()
    }

    private fun bindClicks() {
        cert_result_close_iv.setOnClickListener {
            showExitDialog()
        }
        cert_result_reverification_txt.setOnClickListener {
            //重新认证
            finish()
            EventBus.getDefault().post(CertFinishEvent(true, null))
        }

        cert_result_know_txt.setOnClickListener {
            EventBus.getDefault().post(CertFinishEvent(false, code))
            finish()
        }
    }

    /**
     * After a success Back leaves at once with the result code; after a failure it asks for
     * confirmation first.
     */
    override fun onBackPressed() {
        if (success) {
            EventBus.getDefault().post(CertFinishEvent(false, code))
            finish()
        } else {
            showExitDialog()
        }
    }

    /**
     * Dismissing a showing dialog before the activity is destroyed avoids a leaked window.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        exitDialog = null
        ImmersionBar.with(this).destroy()
    }

    /**
     * On success the close and re-verify buttons are hidden and fixed success texts are shown, so
     * the title argument is not used there.
     */
    private fun showResultState(success: Boolean, title: String) {
        if (success) {
            cert_result_close_iv.hide()
            cert_result_reverification_txt.hide()
            cert_result_know_txt.setBackgroundResource(R.drawable.sc_shape_bg_b2_radius_8)

            cert_result_iv.setImageResource(R.drawable.sc_cert_result_succeed)
            cert_result_title.text = getString(R.string.sc_cert_upload_success_default)
            cert_result_subtitle.text = getString(R.string.sc_result_verification_successful_hint)
        } else {
            cert_result_close_iv.show()
            cert_result_iv.setImageResource(R.drawable.sc_cert_result_failed)

            cert_result_reverification_txt.show()
            cert_result_title.show()
            if (TextUtils.isEmpty(title)) {
                cert_result_title.text = getString(R.string.sc_cert_upload_failed_default)
            } else {
                cert_result_title.text = title
            }

            // For codes "998" and "996" the hint is hidden; any other code, including the timeout
            // code "997", shows it.
            if (code == "998" || code == "996") {
                cert_result_subtitle.hide()
            } else {
                cert_result_subtitle.show()

                val subtitleStr = SpannableString(getString(R.string.sc_result_verification_failure_hint))
                val color = ContextCompat.getColor(this, R.color.sc_common_color_1989FA)
                // The span offsets are fixed character positions in the hint string, end
                // exclusive, so characters 7 to 8 and 11 to 14 are coloured. Changing the string
                // resource means changing these numbers, and offsets past the string's end make
                // setSpan throw.
                subtitleStr.setSpan(ForegroundColorSpan(color), 7, 9, 0)
                subtitleStr.setSpan(ForegroundColorSpan(color), 11, 15, 0)
                cert_result_subtitle.text = subtitleStr
            }
        }
    }

    /**
     * The dialog is built once and reused; its confirm action posts the failure event with the
     * current code and closes the screen.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {//未初始化时进行初始化
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val msg = getString(R.string.sc_cert_exit_dialog_msg)
            val cancel = getString(R.string.sc_common_dialog_cancel)
            val conform = getString(R.string.sc_common_dialog_confirm)
            exitDialog = DialogUtil.createDialog(this, title, msg, cancel, conform, true, null) {
                EventBus.getDefault().post(CertFinishEvent(false, code))
                finish()
            }
        }
        exitDialog!!.apply {
            if (!isShowing) {
                show()
            }
        }
    }

}
