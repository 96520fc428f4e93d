/*
 * Screen where a user types a vehicle code to unlock it. Input is capped by ScanCodeLengthFilter.
 * When the watcher reports a finished entry, the keyboard closes and the presenter checks the
 * code; any later edit hides the unlock button and resets the presenter. The presenter answers
 * through setState, showError and showNotFound. State 2 reveals the warning and the unlock button,
 * which calls presenter.openLock with scanId.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.view.View

import com.hello.rover.R
import com.cytavel.common.ext.view.gone
import com.cytavel.common.ext.view.visible
import com.cytavel.platform.scan.internal.manual.presenter.ManualContract
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.ui.widget.HMUIToast

import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

/**
 * Des:开锁
 */
open class KtOpenLockManualActivity : BaseManualActivity() {

    protected override fun initViews() {
        super.initViews()
        val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
        // A missing extra defaults to false before it reaches the presenter.
        this.presenter.setSubmitOnCheck(isInstantResult)
        errorCode = 0

        setHintWithSize(this.inputEdit, getString(R.string.scan_input_hint), 18)
        inputEdit.filters = arrayOf<InputFilter>(ScanCodeLengthFilter())
        // The watcher gets the same 10 that ScanCodeLengthFilter passes to MaxLengthFilter.
        inputEdit.addTextChangedListener(object : TextChangeWatcher(10) {
            override fun onTextFinish(s: Editable) {
                SoftUtils.closeKeyboard(inputEdit)
                presenter.checkBikeNo(s.toString())
            }

            public override fun onTextChange() {
                // Any edit hides the unlock button and resets the presenter, so a changed code
                // must be checked again before unlocking.
                openLockTv.gone()

                presenter.reset()
            }
        })

        openLockTv.setOnClickListener(object : NoDoubleClickListener2() {
            public override fun onNoDoubleClick(view: View?) {
                SoftUtils.closeKeyboard(inputEdit)
                // The unlock runs 100 ms after the keyboard close is requested. The isFinishing
                // check skips openLock on a screen that is already closing, and exceptions from
                // openLock are swallowed.
                view?.postDelayed({
                    if (!isFinishing
                            && presenter != null) {
                        try {
                            presenter.openLock(scanId)
                        } catch (e: Exception) {
                            //no-op
                        }
                    }
                }, 100)
            }
        })

        closeIv.setOnClickListener {
            finish()
        }

        inputLayout.setOnClickListener {
            focusInputAndShowKeyboard()
        }

    }

    protected override fun getLayoutId(): Int {
        return R.layout.scan_activity_manual_open_lock_new
    }

    // Last state passed to setState; it is reset to 0 in initViews.
    private var errorCode: Int = 0

    public override fun setState(state: Int) {
        errorCode = state
        miss_bike_error_info_tv.gone()
        // State 2 closes the keyboard and shows the loss warning with the unlock button. State 21
        // only toasts that code entry is unsupported, and state 1 leaves the views unchanged. Any
        // other value hides both the warning and the button.
        when (state) {
            1 -> {
                //no-op
            }
            2 -> {
                SoftUtils.closeKeyboard(inputEdit)
                info_open_lock.text = "若开错车导致车辆丢失，您将承担损失"
                info_open_lock.visible()
                openLockTv.visible()

            }
            21 -> {
                HMUIToast.toast(this, "该车不支持输入编码开锁")
            }
            else->{
                info_open_lock.gone()
                openLockTv.gone()
            }
        }
    }

    public override fun showError(error: String?) {
        super.showError(error)
        // Reopens the keyboard so the user can correct the code after the base class shows the
        // error.
        SoftUtils.openKeyboard(inputEdit)
    }

    public override fun showNotFound() {
        super.showNotFound()
        HMUIToast.toast(this, "编号输入错误，请重新输入")
        focusInputAndShowKeyboard()
    }

    public override fun onManualSuccess() {
    }

    public fun onInputChecked() {
    }

    fun focusInputAndShowKeyboard() {
        inputEdit.isFocusable = true
        inputEdit.isFocusableInTouchMode = true
        inputEdit.requestFocus()

        SoftUtils.openKeyboard(inputEdit)
    }

    override fun createPresenter(): ManualContract {
        return ManualPresenter(this, this)
    }

    companion object {

        private val TAG = "KtOpenLockManualActivity"

        /**
         * Passes scanId under scan_id_k, which BaseManualActivity.initViews reads; the result
         * returns to the calling activity with requestCode.
         */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int,
                  scanId: String, isInstantResult: Boolean) {
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }

    }
}
