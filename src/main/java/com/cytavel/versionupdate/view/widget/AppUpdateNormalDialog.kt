/*
 * A dialog that, when shown, stretches its window to full width and content height, centres it,
 * and strips the decor padding before the base class displays it.
 */
package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager
import com.hello.rover.R

class AppUpdateNormalDialog : Dialog {

    @JvmOverloads
    constructor(context: Context, theme: Int = R.style.app_update_normal_dialog) : super(context, theme)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    override fun show() {
        window?.run {
            // Without zero padding, the MATCH_PARENT width could still leave a gap at the window
            // edges.
            decorView.setPadding(0, 0, 0, 0)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        super.show()
    }
}
