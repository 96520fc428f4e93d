/*
 * Links the rationale dialog to the permission request. Confirming starts
 * StoragePermissionHelper.requestPermission with the same callback. Cancelling reports null to the
 * callback and requests nothing.
 */
package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper
import com.yanzhenjie.permission.Action

class RationaleDialogListener(private val context: Context,
                              private val callback: Action<MutableList<String>>?
) : PermissionDialogHelper.ConfirmCallback {
    override fun onConfirm() {
        StoragePermissionHelper.requestPermission(context,callback)
    }

    override fun onCancel() {
        callback?.onAction(null)
    }

}
