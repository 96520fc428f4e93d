/*
 * Shows a loaded TaskResult as a TaskCenterDialog and relays dialog events to an
 * InsertTaskListener and to the result's adapter. process creates the media view, detaches it from
 * any parent and wraps it in a dialog when none is held. It then wires show, dismiss and DSL-click
 * handlers and shows the dialog. A dismiss releases and drops the dialog, so the next process
 * builds a fresh one. reject never touches the dialog and reports an error through the adapter.
 * updateResult lets the loader swap in a newer result between shows.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.IDSLMediaListener

class InsertTaskImpl(
        private var result: TaskResult,
        private val context: Context
) : IInsertTask {

    private var listener: InsertTaskListener? = null

    private var dialog: TaskCenterDialog? = null

    override fun setOnInsertListener(listener: InsertTaskListener) {
        this.listener = listener
    }

    fun updateResult(result: TaskResult) {
        this.result = result
    }

    private fun initDialog(view: View) {
        dialog = TaskCenterDialog.newInstance(view)
    }

    override fun process() {
        // A second call while the dialog is up does nothing.
        if (isShowing) {
            log("已经存在一个任务组件弹窗!")
            return
        }
        log("process")
        // If the result yields no media, nothing is shown and the listener is not told.
        val media = result.createMedia(context) ?: return
        val mediaView = media.mediaView
        // Detaching is needed because the dialog adds this view to its own FrameLayout, and a view
        // that already has a parent cannot be added again.
        mediaView.removeFromParent()

        // A dialog is built around the current media view whenever none is held.
        if (dialog == null) {
            initDialog(mediaView)
        }
        (media as? IDSLMediaListener)?.registerDSLClickListener(object : DSLContainer.OnDslClickListener {
            override fun onDslClick(url: String) {
                log("dsl click >> $url")
                dialog?.dismiss()
            }
        })

        dialog?.setOnShowListener {
            listener?.onShow()
            result.adapter.onShown()
            log("dialog showing ....")
        }
        dialog?.setOnDismissListener {
            log("dialog dismiss ...")
            listener?.onDismiss()
            // Each dismiss releases the wrapped view and drops the dialog object.
            dialog?.release()
            dialog = null
        }
        dialog?.show()
    }

    override fun reject(code: Int, message: String?) {
        log("dialog reject ....")
        listener?.onReject()
        result.adapter.reportError(code, message)
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing ?: false
}
