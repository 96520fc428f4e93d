package com.cytavel.middle.securitycenter.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment

/** The security centre's two-button dialogs (left: cancel side, right: confirm side). */
object DialogUtil {

    /** The dialog, not shown yet; each button closes it and then runs its action. */
    private fun build(context: Context, title: String?, message: String?, leftText: String?, rightText: String?,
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
        build(context, title, message, leftText, rightText, cancelable, onLeft, onRight).apply { show() }

    /** Two buttons whose actions get the dialog; each button closes it first. */
    fun showConfirmDialog(context: Context, title: String?, message: String?, leftText: String?, rightText: String?,
                          cancelable: Boolean, leftClick: ((DialogInterface) -> Unit)?,
                          rightClick: ((DialogInterface) -> Unit)?): Dialog {
        lateinit var dialog: Dialog
        dialog = showDialog(context, title, message, leftText, rightText, cancelable,
            { leftClick?.invoke(dialog) }, { rightClick?.invoke(dialog) })
        return dialog
    }

    /** The same two-button dialog under the name the safety-guarantee view calls. */
    fun showTwoButtonDialog(context: Context, title: String?, message: String?, leftText: String?, rightText: String?,
                            cancelable: Boolean, leftClick: ((DialogInterface) -> Unit)?,
                            rightClick: ((DialogInterface) -> Unit)?): Dialog =
        showConfirmDialog(context, title, message, leftText, rightText, cancelable, leftClick, rightClick)

    /** A message with one button that closes it. */
    fun showMessageDialog(context: Context, title: String?, message: String?): Dialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .apply { show() }

    /** The audio-permission prompt of a fragment; each listener gets the button tapped. */
    fun showAudioPermissionDialog(fragment: Fragment, title: String?, message: String?, leftText: String?,
                                  rightText: String?, cancelable: Boolean, onLeft: View.OnClickListener?,
                                  onRight: View.OnClickListener?): Dialog {
        lateinit var dialog: AlertDialog
        dialog = build(fragment.requireContext(), title, message, leftText, rightText, cancelable,
            { onLeft?.onClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)) },
            { onRight?.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) }) as AlertDialog
        dialog.show()
        return dialog
    }

    /** The permission prompt of a fragment: the left action may be absent, the right one goes on. */
    fun showRequestPermissionDialog(fragment: Fragment, title: String?, message: String?, leftText: String?,
                                    rightText: String?, cancelable: Boolean, onLeft: (() -> Unit)?,
                                    onRight: () -> Unit): Dialog =
        showDialog(fragment.requireContext(), title, message, leftText, rightText, cancelable, onLeft, onRight)

    /** The record-permission prompt of the consent page: two actions, each after the dialog closes. */
    fun showCustomPermissionsDialog(context: Context, title: String?, message: String?, leftText: String?,
                                    rightText: String?, cancelable: Boolean, onLeft: () -> Unit,
                                    onRight: () -> Unit): Dialog =
        showDialog(context, title, message, leftText, rightText, cancelable, onLeft, onRight)

    /**
     * The certification pages' dialog: the subtitle as its message, an action button and, when
     * needCancel, a cancel button; centerDescription, when given, follows the subtitle.
     */
    fun createDialog(context: Context, title: String?, subtitle: String?, cancelText: String?, actionText: String?,
                     needCancel: Boolean, centerDescription: String?, onAction: () -> Unit): Dialog {
        val message = listOfNotNull(subtitle, centerDescription).joinToString("\n")
        return build(context, title, message, if (needCancel) cancelText else null, actionText, needCancel,
            null, onAction)
    }

    /** As the certification pages' createDialog, shown at once. */
    fun showPermissionDialog(context: Context, title: String?, subtitle: String?, cancelText: String?, actionText: String?,
                             needCancel: Boolean, centerDescription: String?, onAction: () -> Unit): Dialog =
        createDialog(context, title, subtitle, cancelText, actionText, needCancel, centerDescription, onAction)
            .apply { show() }
}
