/*
 * Builds the container's permission prompt as a notice dialog with accept and decline buttons.
 * Title and body come from configMap when the content text matches a scope name, then from the
 * current app's overrides. Raw camera or album messages get a combined text instead.
 * setDialogContent must run before show, and the listener must be set before the user taps.
 */
package com.cytavel.bifrost.manager

import android.app.Activity
import android.content.Context
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.alibaba.ariver.permission.view.PermissionPermitListener
import com.alipay.mobile.antui.dialog.AUNoticeDialog
import com.hello.rover.R

class CustomPermissionDialog (private val context: Context): LocalPermissionDialog {
    private var mDialog: AUNoticeDialog? = null
    private var permissionPermitListener: PermissionPermitListener? = null

    override fun setDialogContent(content: String?, title: String?, icon: String?) {
        if (content.isNullOrEmpty()) {
            return
        }
        // The content argument is looked up as a scope name such as "camera"; any other text is
        // shown as given under the default title.
        val config = CustomApiPermissionConfigProxy.configMap[content]
        var dialogTitle: String? = context.getString(R.string.bifrost_permission_title)
        var dialogContent: String? = content
        if (config != null) {
            dialogContent = config.content
            dialogTitle = config.title
            val filtered = getCurrentConfig(content)
            // A matching override for the current app wins over the configMap text.
            if (filtered != null && filtered.containsKey(content) == true) {
                dialogContent = filtered[content]?.content ?: ""
                dialogTitle = filtered[content]?.title ?: ""
            }
        } else if (content.contains("使用你的摄像头") || content.contains("相册")) {
            dialogContent = context.getString(R.string.bifrost_permission_camera_storage)
            val filtered = getCurrentConfig("cameraStorage")
            if (filtered != null && filtered.containsKey("cameraStorage") == true) {
                dialogContent = filtered["cameraStorage"]?.content ?: ""
                dialogTitle = filtered["cameraStorage"]?.title ?: ""
            }
        }

        mDialog = AUNoticeDialog(
            context,
            dialogTitle,
            dialogContent,
            "接受",
            "拒绝"
        )
        mDialog?.setPositiveListener {
            permissionPermitListener?.onSuccess()
        }
        mDialog?.setNegativeListener {
            // Declining reports failure with code -1 and an empty message.
            permissionPermitListener?.onFailed(
                -1,
                "",
                true
            )
        }
    }

    /**
     * Returns the whole override map for currentAppId, or null when no app id has been recorded.
     */
    private fun getCurrentConfig(scope: String) : HashMap<String, PermissionConfig>? {
        val appId = CustomApiPermissionConfigProxy.currentAppId ?: return null
        return CustomApiPermissionConfigProxy.appDialogConfig[appId]
    }

    override fun setPermissionPermitListener(listener: PermissionPermitListener?) {
        permissionPermitListener = listener
    }

    override fun show() {
        // Nothing shows for a context that is not an Activity, for a finishing activity, or when
        // setDialogContent returned early and built no dialog.
        if (context is Activity && !context.isFinishing) {
            mDialog?.show()
        }
    }
}
