/*
 * Loading dialog built through a Builder that holds the tip text and a cancelable flag. create
 * inflates the horizontal layout, fills in the tip, and sets the window's alpha and fade
 * animation. The plain constructor applies the Pay_Base_TipDialog style.
 */
package com.cytavel.allpay.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.hello.rover.R

/**
 * @Description: 全面屏水平横向加载菊花图
 */
class PayHorizontalLoadingDialog : Dialog {

    constructor(context: Context) : this(context, R.style.Pay_Base_TipDialog)

    constructor(context: Context, themeResId: Int) : super(
        context,
        themeResId
    )


    class Builder(val context: Context) {

        var cancelable = true
        // Default tip, which can be replaced directly or through withTipText.
        var tipText = "加载中"

        fun withTipText(tipWord: String): Builder {
            tipText = tipWord
            return this
        }

        /**
         * 点击外部或返回键是否可以dismiss Dialog。
         */
        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }


        fun create(): PayHorizontalLoadingDialog {
            val dialog = PayHorizontalLoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(R.layout.pay_base_loading_horizontal_dialog)
            dialog.findViewById<TextView>(R.id.tv_tip).apply {
                text = tipText
                // An empty tip hides the label, so passing "" gives a dialog with no text.
                visibility = if (tipText.isEmpty()) View.GONE else View.VISIBLE
            }
            val lp = dialog.window?.attributes?.apply {
                // Alpha 0.8 makes the whole dialog window slightly translucent.
                alpha = 0.8f
            }
            // Assigning the attributes back is what applies the alpha change. If the window is
            // null, both steps are skipped.
            dialog.window?.attributes = lp
            dialog.window?.setWindowAnimations(R.style.pay_base_dialog_fade_anim)
            return dialog
        }
    }
}
