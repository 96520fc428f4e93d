/*
 * Adapts a nullable Android Dialog to DialogTask. show and dismiss act only when a dialog is held,
 * dismiss acts only while the dialog is showing, and reject does nothing.
 */
package com.cytavel.bundlelibrary.dialog.priority

import android.app.Dialog

/**
 * 弹窗任务
 */
class DialogTaskImpl(private var dialog: Dialog?) : DialogTask {

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    fun getDialog(): Dialog? {
        return dialog
    }

    /**
     * 展示
     */
    override fun show() {
        dialog?.show()
    }

    /**
     * 拒绝
     */
    override fun reject() {
    }

    override fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}
