/*
 * Offers a safety call from a bottom sheet. Tapping tvClose dismisses the dialog, then requests
 * phone permission through PermissionRequester. Once permission is granted, it calls a fixed
 * number through Anko's makeCall.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.middle.securitycenter.e.PermissionRequester
import kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call.*
import org.jetbrains.anko.makeCall

class OrderShareSafeCallDialog : SCBaseDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvClose.setOnClickListener(this::onCallClicked)
    }

    private fun onCallClicked(view: View) {
        dismiss()
        // The permission request runs against the host activity after the dialog is dismissed.
        // Cancelling does nothing, so the call is placed only from onGranted.
        PermissionRequester(activity, object : PermissionRequester.PermissionCallback {
            override fun onGranted() {
                activity.makeCall("02100000000")
            }

            override fun onCancel() {
            }
        }).requestPhone()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_order_share_safe_call
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    companion object {

        fun newInstance(): OrderShareSafeCallDialog {
            return OrderShareSafeCallDialog()
        }
    }
}
