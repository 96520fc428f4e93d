/*
 * A bottom-anchored, full-width dialog that shows one view built elsewhere. newInstance takes the
 * context from that view, applies the TaskCenter bottom-dialog style and stores the view. onCreate
 * later wraps the view in a FrameLayout and configures the window. release forwards to the view
 * when it is a TaskReleasable and swallows any error.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.hello.rover.R
import com.cytavel.taskcenter.loader.listener.TaskReleasable

internal class TaskCenterDialog(context: Context,
                                themeResId: Int = 0) : AlertDialog(context, themeResId), TaskReleasable {

    /**
     * Set only by newInstance; onCreate reads it, so a dialog built through the plain constructor
     * fails when shown.
     */
    private lateinit var insertTaskView: View

    override fun release() {
        try {
            if (this::insertTaskView.isInitialized) {
                (insertTaskView as? TaskReleasable)?.release()
            }
        } catch (ignore: Throwable) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // One params object serves both the frame and the child: full width, content height,
        // centered horizontally.
        val fallbackParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = fallbackParams
        frameLayout.addView(insertTaskView, fallbackParams)
        setContentView(frameLayout)
        showHistoryAnimation()
    }

    private fun showHistoryAnimation() {
        // Tapping outside cancels; the window sits at the bottom, spans the full width and dims
        // what is behind it by half.
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            val params = it.attributes

            params.dimAmount = 0.5f
            params.horizontalMargin = 0f
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets views in the dialog work with the soft keyboard.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent inset background replaces the theme's dialog frame, leaving only the
            // view's own drawing.
            it.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    companion object {
        fun newInstance(view: View): TaskCenterDialog {
            val context = view.context
            return TaskCenterDialog(context, R.style.TaskCenter_CustomerBottomDialogStyle).apply {
                insertTaskView = view
            }
        }
    }
}
