/*
 * Variant of the unlock screen that uses OpenLockManualPresenter. It shows the not-found message
 * inline in the info text rather than as a toast, then refocuses the input.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent

import com.cytavel.common.ext.view.visible
import com.cytavel.platform.scan.internal.manual.presenter.ManualContract
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter

import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

class PlatformManualActivity : KtOpenLockManualActivity() {

    override fun createPresenter(): ManualContract {
        return OpenLockManualPresenter(this, this)
    }

    public override fun showNotFound() {
        info_open_lock.visible()
        info_open_lock.text = "编号输入错误，请重新输入"
        focusInputAndShowKeyboard()
    }

    public override fun onManualSuccess() {
    }

    companion object {
        private val TAG = "OpenLockManualActivity"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            activity.startActivityForResult(intent, requestCode)
        }

    }
}
