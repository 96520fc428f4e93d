/*
 * Tracks one dialog per page. A new dialog shows only when its priority is strictly higher than
 * the tracked one, and the old dialog is dismissed first. The dismiss methods only clear tracking
 * and reset the priority to 0. Callers must call them when a dialog closes, or lower-priority
 * dialogs stay blocked.
 */
package com.cytavel.bundlelibrary.support.dialogpriority.page

import android.app.Dialog
import android.content.Context
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.dialog.priority.DialogTaskImpl as DialogDialogTaskImpl
import com.cytavel.bundlelibrary.dialog.priority.DialogTask

/**
 * 单个页面针对dialog优先级的管理
 */
class PageDialogManager {
    private var currentTask: DialogTask? = null
    private var currentPriority: Int = 0

    fun enqueueDialogTask(context: Context, priority: Int, dialogTask: DialogTask) {
        // Equal priority loses: with 3 showing, another 3 is rejected while 5 replaces it. Since
        // the start value is 0, a priority of 0 or less never shows.
        if (priority > currentPriority) {
            currentTask?.let {
                // Errors from closing the old dialog are ignored, so the new one still shows.
                try {
                    it.dismiss()
                    Logger2.log(TAG, "当前屏幕展示的优先级${currentPriority}的弹窗被关闭")
                } catch (e: Exception) {
                }
            }
            dialogTask.show()
            Logger2.log(TAG, "优先级${priority}的弹窗显示")
            currentTask = dialogTask
            currentPriority = priority
        } else {
            dialogTask.reject()
            Logger2.log(TAG, "优先级${priority}的弹窗因为优先级太低没展示出来,已经展示过的最高${currentPriority}")
        }
    }

    fun showDialog(context: Context, priority: Int, dialog: Dialog) {
        enqueueDialogTask(context, priority, DialogDialogTaskImpl(dialog))
    }

    fun dismissTask(task: DialogTask?) {
        val cur = currentTask ?: return
        task ?: return
        // Compared with ==, so an unrelated task leaves tracking untouched.
        if (cur == task) {
            currentTask = null
            Logger2.log(TAG, "当前dialog dismiss $currentPriority")
            currentPriority = 0
        } else {
            Logger2.log(TAG, "current dialog not match")
        }
    }

    fun dismissDialog(dialog: Dialog?) {
        dialog ?: return
        val cur = currentTask ?: return
        // Matches only tasks made by showDialog, by comparing the wrapped dialog.
        if (cur is DialogDialogTaskImpl && cur.getDialog() == dialog) {
            currentTask = null
            Logger2.log("当前dialog dismiss $currentPriority")
            currentPriority = 0
        } else {
            Logger2.log(TAG, "current dialog not match")
        }
    }

    companion object {
        private const val TAG = "PageDialogManager"
    }
}
