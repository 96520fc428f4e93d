/*
 * Handles the answer to the explanation dialog. Confirming starts the request for the
 * still-missing permissions through PermissionHelper.doRequest, with the listener wrapped as grant
 * and denial actions. Cancelling reports denial at once.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context

class PermissionCheckCallback(
    private val context: Context,
    private val popTitle: String,
    private val popContent: String,
    private val permissions: ArrayList<String>,
    private val showSettingCancel: Boolean,
    private val listener: PermissionListener?
) : PermissionDialogHelper.ConfirmCallback {

    override fun onConfirm() {
        PermissionHelper.doRequest(context, popTitle, popContent, permissions, GrantedAction(listener), DeniedAction(listener), showSettingCancel)
    }

    override fun onCancel() {
        listener?.onPermissionDenied()
    }
}
