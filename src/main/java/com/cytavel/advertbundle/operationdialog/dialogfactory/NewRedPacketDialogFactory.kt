/*
 * Supplies the new red-packet dialog by building a NewRedPackageOperation on the given context and
 * returning it as the OperationDialog base type.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.NewRedPackageOperation

/**
 * 创建新红包弹框
 */
object NewRedPacketDialogFactory {
    /**
     * @return dialog 窗口
     */
    fun createNewRedPacketDialog(context:Context):OperationDialog{
        // Each call makes a new instance.
        return NewRedPackageOperation(context)
    }
}
