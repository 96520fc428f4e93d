/*
 * Sets up the same dialog as HBAdvertDialog, but the caller's view becomes the whole content and
 * the close control is any view the caller supplies. newInstance fills contentView, closeView and
 * width before create(), because create() runs onCreate, which reads the lateinit contentView.
 */
package com.cytavel.ads.widget.insert.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.hello.rover.R
import com.cytavel.ads.ext.OnLazyClickListener

@Deprecated("", ReplaceWith("HBInsertAdView"))
internal class HBAdvertDialog2(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {

    companion object {
        fun newInstance(
            contentView: View,
            closeView: View?,
            width: Int
        ): HBAdvertDialog2 {
            val instance = HBAdvertDialog2(contentView.context, R.style.CustomDialogStyle)
            instance.contentView = contentView
            instance.closeView = closeView
            instance.width = width
            instance.create()
            return instance
        }
    }

    private lateinit var contentView: View
    private var closeView: View? = null
    private var width = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // With a null closeView there is no close listener, so the dialog can still be cancelled
        // by a touch outside (enabled in showHistoryAnimation) or by back.
        closeView?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                dismiss()
            }
        })
        showHistoryAnimation()
    }

    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            // dimAmount 0.5 darkens the content behind the dialog by half, and it takes effect
            // only because FLAG_DIM_BEHIND is added below.
            lp.dimAmount = 0.5f
            lp.horizontalMargin = 0f
            lp.width = width
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // The transparent inset background replaces the theme's window background, so only the
            // content view is visible.
            window.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Throwable) {
            // ignore it ...
        }
    }
}
