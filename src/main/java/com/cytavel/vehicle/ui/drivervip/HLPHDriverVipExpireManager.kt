/*
 * Checks whether a membership-expiry popup is due for a business type and, if so, shows it as a
 * bottom DSL dialog. checkAndShowExpireDialog drives the flow: the repository loads the expiry
 * data and applies its show rules, then the dialog is built from the repository's result and the
 * show is recorded. The dialog's callback handles only the "close" action.
 */
package com.cytavel.vehicle.ui.drivervip

import android.app.Activity
import android.content.Context
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepository
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepositoryImpl
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import java.util.HashMap

/**
 * @description 通用司机会员过期弹窗管理类
 */
class HLPHDriverVipExpireManager(private val context: Context) {

    private val repository: DriverVipRepository = DriverVipRepositoryImpl(context.applicationContext)

    /**
     * 检查并显示会员过期弹窗，同时更新本地调控信息
     */
    suspend fun checkAndShowExpireDialog(type: HLPHDriverVipBizType): Boolean {
        // shouldShowDialog runs only after loadVipExpireDataWithStatus returns true, because &&
        // stops at the first false.
        if (repository.loadVipExpireDataWithStatus(type) && repository.shouldShowDialog()) {
            // Showing a dialog on a finishing or destroyed Activity would fail, so nothing is shown
            // or saved and false is returned.
            if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                return false
            }
            showExpireDialog(repository.getExpireResult())
            // The history is saved only after the dialog has been shown, so a skipped or blocked
            // attempt is not recorded.
            repository.saveShowHistory()
            return true
        }
        return false
    }

    /**
     * 显示会员过期DSL弹窗
     */
    private fun showExpireDialog(result: DriverVipExpireResult?) {
        val dialog = HLPHDynamicDialog(context).apply {
            // The listener keeps a reference to the dialog so that a "close" action can dismiss
            // it.
            setCallback(DialogActionListener(this))
        }

        dialog.updateState(buildDialogState(result))
    }

    /**
     * 弹窗事件回调
     */
    private class DialogActionListener(private val dialog: HLPHDynamicDialog) : HLPHDynamicDialog.DialogCallback {
        override fun onSuccess(code: Int) {}
        override fun onFailure(code: Int, subCode: Int, errorMsg: String) {}
        override fun onClose() {}
        /**
         * Only the "close" action name is handled; every other action, and the success, failure
         * and close callbacks, do nothing.
         */
        override fun onAction(actionName: String, index: Int, map: HashMap<String, Any>?) {
            if (actionName == "close") {
                dialog.dismiss()
            }
        }
    }

    /**
     * 构建传给DSL弹窗的数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildDialogState(result: DriverVipExpireResult?): HLPHDynamicDialogState {
        // popType is written into the result's own data map, so that map is changed in place. If
        // the result or its data is null, "dslData" maps to null, and the unchecked cast lets null
        // values through.
        return HLPHDynamicDialogState(
            type = HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type,
            data = hashMapOf<String, Any?>(
                "dslUrl" to result?.dslUrl,
                "dslData" to (result?.data?.apply {
                    set("popType", result.popType)
                })
            ) as HashMap<String, Any>
        )
    }
}
