/*
 * Dialog pinned to the bottom of the screen at full width and content height. The window layout is
 * applied in show just before the dialog is displayed, and an optional callback runs afterwards.
 */
package com.cytavel.allpay.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager

import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog

import com.hello.rover.R

/**
 * 支付基础底部弹窗
 *
 */
class PayBaseBottomDialog : AppCompatDialog {

    var onShowListener: (() -> Unit)? = null

    /**
     * Delegates to the themed constructor with the payBaseDialog style.
     */
    constructor(context: Context) : this(context, R.style.payBaseDialog)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context,
        cancelable,
        cancelListener
    )

    constructor(@NonNull context: Context, @StyleRes theme: Int = R.style.payBaseDialog) : super(
        context,
        theme
    )

    override fun show() {
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            // -2 is WRAP_CONTENT, so the height follows the content.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, -2)
            it.setGravity(android.view.Gravity.BOTTOM)
        }
        super.show()
        // Runs after super.show, so the callback sees a shown dialog. Nothing happens if no
        // callback is set.
        onShowListener?.invoke()
    }
}
