/*
 * A deprecated home-page operation dialog that extends OperationDialog and overrides only its two
 * hooks, one for the tracking model and one for loading the dialog.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main

import android.content.Context
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtModel

/**
 *
 * @description 主页弹窗
 */
@Deprecated(message = "老版本弹窗，已废弃！")
class MainOptDialog(context: Context) : OperationDialog(context) {

    override fun createUbtModel(): UbtModel {
        TODO("Not yet implemented")
    }

    override fun loadDialog(callback: OperationDialogCallback?) {
        TODO("Not yet implemented")
    }

}
