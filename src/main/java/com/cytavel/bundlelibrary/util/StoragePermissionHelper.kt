/*
 * Requests storage permission in two steps. requestStoragePermission first shows a confirm dialog.
 * Only its confirm button, through RationaleDialogListener, reaches requestPermission, which
 * passes a PermissionRequestHandler that wraps the callback to d.b().b.
 */
package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.platform.d

/**
 * 存储权限管理助手
 */
object StoragePermissionHelper {

    /**
     * 申请存储权限
     */
    fun requestStoragePermission(context: Context, callback: Action<MutableList<String>>?) {
        // 申请权限前先展示说明弹窗
        PermissionDialogHelper.showConfirmDialog(context,"存储权限申请","申请存储权限，用于存储",
            RationaleDialogListener(context,callback))
    }

    /**
     * Skips the rationale dialog. RationaleDialogListener.onConfirm calls this after the user
     * agrees.
     */
    internal fun requestPermission(
        context: Context,
        callback: Action<MutableList<String>>?
    ) {
        d.b().b(context,
            PermissionRequestHandler(callback,
                context))
    }
}
