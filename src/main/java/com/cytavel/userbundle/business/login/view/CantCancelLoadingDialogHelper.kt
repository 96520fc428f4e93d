/*
 * Builds a loading dialog that the user cannot dismiss by tapping outside or pressing back, and
 * shows or hides it only while its activity is neither finishing nor destroyed. Callers create the
 * dialog once with getLoadingDialog, then pass that instance and its context to showLoading and
 * hideLoading; any exception, including a context that is not a BaseActivity, is swallowed.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.app.dialog.HMUILoadingDialog

object CantCancelLoadingDialogHelper {

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog {
        val dialog = HMUILoadingDialog.Builder(context)
                .build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    @JvmStatic
    fun showLoading(context: Context?, dialog: HMUILoadingDialog, text: String = "") {
        try {
            if (context != null) {
                // A context that is not a BaseActivity throws here, and the catch below turns the
                // call into a no-op.
                val mActivity = context as BaseActivity
                if (checkActivityClose(mActivity)) return
                // Repeated calls while the dialog is showing leave the tip text unchanged.
                if (!dialog.isShowing) {
                    val tvTip = dialog.findViewById<TextView>(R.id.tv_tip)
                    tvTip.text = text
                    // An empty text, the default, hides the tip view, so only the spinner shows.
                    tvTip.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                    dialog.show()
                }
            }
        } catch (e: Exception) {

        }
    }

    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog) {
        try {
            if (context != null) {
                val mActivity = context as BaseActivity
                if (checkActivityClose(mActivity)) return
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun checkActivityClose(mActivity: Activity): Boolean {
        return mActivity.isDestroyed || mActivity.isFinishing
    }
}
