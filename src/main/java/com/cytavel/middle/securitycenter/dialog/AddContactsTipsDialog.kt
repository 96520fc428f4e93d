/*
 * Shows a bottom-sheet tip that offers to add emergency contacts: the add button opens
 * EmergencyContactActivity and the close icon only dismisses the dialog.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips.*

class AddContactsTipsDialog : SCBaseDialog() {

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivClose.setOnClickListener(this::onCloseClicked)
        tvAdd.setOnClickListener(this::onAddClicked)
    }


    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onAddClicked(view: View) {
        // The activity is started before the dialog is dismissed. dismissAllowingStateLoss does
        // not throw if the host has already saved its state, which can happen once the new
        // activity takes focus.
        EmergencyContactActivity.STARTER.start(activity)
        dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_add_contacts_tips
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    companion object factory {

        fun newInstance(): AddContactsTipsDialog {
            return AddContactsTipsDialog()
        }
    }
}
