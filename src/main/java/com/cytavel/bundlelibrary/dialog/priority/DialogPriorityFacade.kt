/*
 * Static, Java-callable front door to DialogPriorityManager. Each show call first drops the
 * request silently when the context is an Activity that is destroyed or finishing, so no
 * Dialog.show is tried on a dead window. In that case the task gets no reject and no event is
 * logged. The remove calls pass straight through without any context check. clear wraps the
 * manager's clear so that any exception from dismissing the current dialog stops here.
 */
package com.cytavel.bundlelibrary.dialog.priority

import android.app.Activity
import android.app.Dialog
import android.content.Context

class DialogPriorityFacade {

    companion object {

        @JvmStatic
        fun showPlatformDialog(context: Context, priority: Int, dialog: Dialog) {
            // Returning here skips the manager entirely, so the dialog is neither shown nor
            // rejected.
            if (isContextGone(context)) return

            DialogPriorityManager.showPlatformDialog(context, priority, dialog)
        }

        @JvmStatic
        fun showBusinessDialog(context: Context, priority: Int, dialog: Dialog, businessType: String) {
            if (isContextGone(context)) return

            DialogPriorityManager.showBusinessDialog(context, priority, dialog, businessType)
        }

        @JvmStatic
        fun showPlatformTask(context: Context, priority: Int, dialogTask: DialogTask) {
            if (isContextGone(context)) return

            DialogPriorityManager.showPlatformTask(context, priority, dialogTask)
        }

        @JvmStatic
        fun showBusinessTask(context: Context, priority: Int, dialogTask: DialogTask, businessType: String) {
            if (isContextGone(context)) return

            DialogPriorityManager.showBusinessTask(context, priority, dialogTask, businessType)
        }

        @JvmStatic
        fun removeTask(dialogTask: DialogTask?) {
            DialogPriorityManager.removeTask(dialogTask)
        }

        @JvmStatic
        fun removeDialog(dialog: Dialog?) {
            DialogPriorityManager.removeDialog(dialog)
        }

        fun clear() {
            // DialogPriorityManager.clear calls dismiss outside any try, so an exception thrown
            // there is swallowed here.
            try {
                DialogPriorityManager.clear()
            } catch (e: Exception) {
            }
        }

        /**
         * Only Activity contexts can count as gone; an application or service context always
         * passes.
         */
        private fun isContextGone(context: Context): Boolean {
            if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                return true
            }
            return false
        }
    }

}
