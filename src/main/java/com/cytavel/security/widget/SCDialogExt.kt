/*
 * Builds two-button confirmation dialogs on the HMUIDialogHelper builder and styles them for the
 * security module. The Activity and DialogFragment extensions all end in buildDialog. It creates
 * the CustomAlertDialog, wires each button to dismiss the dialog before calling the caller's
 * listener, and restyles the title and buttons it finds by view tag. realShowDialog adds the
 * show() call on top of that. Only the Activity variants return the dialog, so only their callers
 * keep a handle to dismiss it later.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 扩展 Activity 的二次确认弹窗
 */
fun Activity.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Shows the dialog at once and returns it, so the caller can keep it and dismiss it.
    return realShowDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}


/**
 * Built the same way as showPermissionConfirmDialog but not shown; the caller decides when to call
 * show().
 */
fun Activity.buildConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    return buildDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}

/**
 * 扩展 Fragment 的二次确认弹窗
 */
fun DialogFragment.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
) {
    // A fragment with no context gets no dialog and no error. When a dialog is shown, it is not
    // returned.
    val ctx = context ?: return
    realShowDialog(
        ctx,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        negativeListener,
        positiveListener
    )
}


/**
 * Shared by both showPermissionConfirmDialog variants: builds through buildDialog, then shows the
 * result.
 */
private fun realShowDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val dialog =
        buildDialog(
            context,
            title,
            content,
            leftBtnText,
            rightBtnText,
            cancelable,
            negativeListener,
            positiveListener
        )
    dialog.show()
    return dialog
}

private fun buildDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
): Dialog {
    val builder = HMUIDialogHelper.Builder01(context)
    builder.setMessage(title ?: "")
    builder.setTitle(content ?: "")
    builder.addButton(IDialogContentProvider.ContentOptions().apply {
        this.message = leftBtnText
        this.titleResId = 0
        // Dismissal runs before the caller's listener. The listener therefore sees a closed
        // dialog, and a null listener still closes it.
        this.clickListener = View.OnClickListener {
            HMUIDialogHelper.dismiss(it)
            negativeListener?.onClick(it)
        }
    })
    builder.addButton(IDialogContentProvider.ContentOptions().apply {
        this.message = rightBtnText
        this.titleResId = 0
        this.clickListener = View.OnClickListener {
            HMUIDialogHelper.dismiss(it)
            positiveListener?.onClick(it)
        }
    })
    val dialog: CustomAlertDialog = builder.build()
    // Here cancelable only decides whether touches outside the dialog cancel it. This method does
    // not change how the back key behaves.
    dialog.setCanceledOnTouchOutside(cancelable)

    (dialog.findViewByTag<TextView>("tag_title_text_view") as TextView).apply {
        // The title is bold, while both buttons below are set to normal weight.
        this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

    }
    (dialog.findViewByTag<Button>("tag_button_1") as Button).apply {
        // The left (negative) button gets blue text on a blue-stroke background, an outlined look
        // set apart from the gradient right button.
        this.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.sc_common_color_0088ff
            )
        )
        this.setBackgroundResource(R.drawable.sc_negative_button_blue_stroke)
        this.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

    }
    (dialog.findViewByTag<Button>("tag_button_2") as Button).apply {
        // The right (positive) button keeps the builder's text color and only gets the gradient
        // background.
        this.setBackgroundResource(R.drawable.sc_positive_button_blue_gradient)
        this.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

    }
    return dialog
}
