/*
 * Builds a dialog that fills the screen width, wraps its content height and sits at the bottom of
 * the screen. Both constructors apply the same window setup once the superclass has created the
 * window.
 */
package com.rentatix.sinan.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.hello.rover.R

/**
 * 底部弹窗
 */
class SNDialog : Dialog {

    constructor(context: Context) : super(context, R.style.SN_Dialog_FullScreen) {
        setupWindow()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener) {
        // This constructor passes no theme, so it uses the platform default instead of the
        // full-screen style; only the window setup is shared.
        setupWindow()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
    }

    private fun setupWindow() {
        // Clearing the decor padding lets the content reach the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun show() {
        super.show()
    }
}
