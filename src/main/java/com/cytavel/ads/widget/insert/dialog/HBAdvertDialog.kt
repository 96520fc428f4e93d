/*
 * Shows a given ad view centered in a dimmed, untitled dialog with a transparent background,
 * inside a container layout that has a close button. newInstance sets the view, width and tag,
 * then calls create(), which runs onCreate. onCreate inflates the container, adds the ad view,
 * wires the close button to dismiss, and then applies the window settings in showHistoryAnimation.
 * The fields must be set before create(), because insertAdView is lateinit.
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
import androidx.appcompat.widget.AppCompatImageView
import com.hello.rover.R
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.ext.OnLazyClickListener

@Deprecated("", ReplaceWith("HBInsertAdView"))
internal class HBAdvertDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {

    companion object {
        fun newInstance(
            view: View,
            with: Int,
            tag: String?
        ): HBAdvertDialog {
            val context = view.context
            val instance = HBAdvertDialog(context, R.style.CustomDialogStyle)
            instance.width = with
            instance.insertAdView = view
            instance.dialogTag = tag
            // create() runs onCreate right away, so the caller gets a dialog whose content is
            // already built and only needs show().
            instance.create()
            return instance
        }
    }

    private lateinit var insertAdView: View
    private var width = 0
    private var dialogTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val dialogView = View.inflate(this.context, R.layout.hb_ad_dialog_container, null)
        setContentView(dialogView)
        // A view can have only one parent. When the ad view is already attached elsewhere, it is
        // not added, and the close button gets no listener either.
        if (insertAdView.parent == null) {
            val layout: RatioFrameLayout = dialogView.findViewById(R.id.hbDialogLayout)
            layout.addView(insertAdView)
            dialogView.findViewById<AppCompatImageView>(R.id.actionDialogClose)
                    .setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            dismiss()
                        }
                    })
        }
        showHistoryAnimation()
    }

    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.dimAmount = 0.5f
            lp.horizontalMargin = 0f
            lp.width = width
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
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
