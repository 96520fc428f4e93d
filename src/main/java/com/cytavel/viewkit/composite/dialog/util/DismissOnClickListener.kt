package com.cytavel.viewkit.composite.dialog.util

import android.app.Dialog
import android.view.View

/**
 * Button click listener created before its dialog exists: the builder binds the dialog with
 * setDialog once built. A click runs the caller's listener with the dialog, then dismisses it when
 * dismissOnClick is set.
 */
class DismissOnClickListener(
    private val dismissOnClick: Boolean,
    private val listener: ((Dialog) -> Unit)?
) : View.OnClickListener {

    private var dialog: Dialog? = null

    fun setDialog(dialog: Dialog) {
        this.dialog = dialog
    }

    override fun onClick(v: View) {
        val dialog = dialog ?: return
        listener?.invoke(dialog)
        if (dismissOnClick) {
            dialog.dismiss()
        }
    }
}
