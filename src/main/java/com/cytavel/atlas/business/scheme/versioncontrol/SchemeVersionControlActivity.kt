/*
 * Shows a non-cancelable update prompt as a prioritized platform dialog task and routes the user's
 * choice either to the presenter or to closing the screen. initViews hands the lazily built
 * presenter to the base activity, then registers the dialog task. Cancel logs a click, dismisses
 * the dialog and finishes the activity. Confirm dismisses the dialog and asks the presenter to
 * start the update, and the presenter finishes the activity once the version check returns.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.view.View
import com.hello.rover.R
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenter
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenterImpl
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.dialog.priority.DialogPriorityFacade
import com.cytavel.bundlelibrary.dialog.priority.DialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class SchemeVersionControlActivity: BaseBackActivity(), SchemeVersionControlPresenter.SchemeVersionControlView {

    /**
     * Lazy, so it is created on first use in initViews, after the activity exists; the activity
     * serves as both the Context and the View.
     */
    private val presenter: SchemeVersionControlPresenter by lazy {
        SchemeVersionControlPresenterImpl(this, this)
    }

    /**
     * First accessed in bindDialogTask when its dismiss listener is set, so it exists before the
     * facade can show it.
     */
    private val versionUpdateTipsDialog: CustomAlertDialog by lazy {
        buildUpdateDialog()
    }

    override fun getContentView(): Int = R.layout.app_activity_scheme_version_control

    override fun initViews() {
        super.initViews()
        onBusinessFragmentReady(presenter)
        bindDialogTask()
    }

    private fun buildUpdateDialog(): CustomAlertDialog {
        val builder = HMUIDialogHelper.Builder08(this)
        builder.setMessage(getString(R.string.version_update_need_new_version))
        builder.setTitle(getString(R.string.version_update_need_new_version_tips))
        val cancelOption = IDialogContentProvider.ContentOptions()
        cancelOption.message = getString(R.string.cancel)
        cancelOption.titleResId = 1
        cancelOption.clickListener = object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_取消", null)
                HMUIDialogHelper.dismiss(view)
                finish()
            }
        }
        builder.addButton(cancelOption)
        val confirmOption = IDialogContentProvider.ContentOptions()
        confirmOption.message = getString(R.string.version_update_confirm)
        confirmOption.titleResId = 0
        confirmOption.clickListener = object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                HMUIDialogHelper.dismiss(view)
                presenter.startUpdate()
            }
        }
        builder.addButton(confirmOption)
        val dialog = builder.build()
        // With cancelable set to false, the back key cannot close the prompt, so the user has to
        // pick one of the two buttons.
        dialog.setCancelable(false)
        return dialog
    }

    private fun bindDialogTask() {
        val dialogTask = object : DialogTask {

            override fun show() {
                // Guards against a second show call from the facade while the dialog is already
                // visible.
                if (versionUpdateTipsDialog.isShowing.not()) {
                    versionUpdateTipsDialog.show()
                }
            }

            override fun reject() {
                finish()
            }

            // Closes the dialog if it is open and then ends the activity, so the screen does not
            // stay up without its prompt.
            override fun dismiss() {
                if (versionUpdateTipsDialog.isShowing) {
                    versionUpdateTipsDialog.dismiss()
                }
                finish()
            }
        }
        // Every dismissal, whether from a button or from the task's dismiss, removes this task
        // from the facade, so the facade does not keep it after the dialog closes.
        versionUpdateTipsDialog.setOnDismissListener {
            DialogPriorityFacade.removeTask(dialogTask)
        }
        // 550 is the priority this dialog is queued with
        DialogPriorityFacade.showPlatformTask(this, 550, dialogTask)
    }

}
