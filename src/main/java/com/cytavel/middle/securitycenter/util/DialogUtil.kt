package com.cytavel.middle.securitycenter.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/** The security centre's two-button dialogs (left: cancel side, right: confirm side). */
object DialogUtil {

    /** The dialog, not shown yet; each button closes it and then runs its action. */
    fun createDialog(context: Context, title: String?, message: String?, leftText: String?, rightText: String?,
                     cancelable: Boolean, onLeft: (() -> Unit)?, onRight: (() -> Unit)?): Dialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setNegativeButton(leftText) { dialog, _ -> dialog.dismiss(); onLeft?.invoke() }
            .setPositiveButton(rightText) { dialog, _ -> dialog.dismiss(); onRight?.invoke() }
            .create()

    /** As createDialog, shown at once. */
    fun showDialog(context: Context, title: String?, message: String?, leftText: String?, rightText: String?,
                   cancelable: Boolean, onLeft: (() -> Unit)?, onRight: (() -> Unit)?): Dialog =
        createDialog(context, title, message, leftText, rightText, cancelable, onLeft, onRight).apply { show() }
}
