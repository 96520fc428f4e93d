/*
 * Shows a loading dialog with a single tip text in the horizontal layout, built only through the
 * nested Builder. Its setters record the tip text and cancelability, which is on by default, and
 * build creates the dialog in the HMUI_TipDialog style, sets the layout and applies both values.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.hello.rover.R

class HMUILoadingDialogHorizontal : Dialog {

    constructor(context: Context) : this(context, R.style.HMUI_TipDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(val context: Context) {
        // Default tip used when withTipWord is never called.
        var tipWord: String = "加载中"
        var cancelable: Boolean = true

        fun withTipWord(tipWord: String): Builder {
            this.tipWord = tipWord
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): HMUILoadingDialogHorizontal {
            val dialog = HMUILoadingDialogHorizontal(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(R.layout.layout_hmui_loading_horizontal_dialog)
            dialog.findViewById<TextView>(R.id.tv_tip).let {
                it.text = tipWord
                // An empty tip hides the text view entirely, leaving the rest of the layout.
                it.visibility = if (tipWord.isEmpty()) View.GONE else View.VISIBLE
            }

            val params = dialog.window?.attributes
            dialog.window?.attributes = params
            dialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
            return dialog
        }

    }
}
