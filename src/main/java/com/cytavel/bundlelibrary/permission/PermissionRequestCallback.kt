/*
 * Receives the request result. A grant records tracking and runs the granted action. A denial
 * records tracking and, if any permission was refused, shows a settings dialog whose confirm
 * re-checks those permissions.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

class PermissionRequestCallback(
    private val encodedIds: String,
    private val auth: Boolean,
    private val onGrantedAction: () -> Unit,
    private val permissions: ArrayList<String>,
    private val context: Context,
    private val showSettingCancel: Boolean,
    private val onDeniedAction: () -> Unit
) : com.yanzhenjie.platform.e() {

    override fun onGranted(data: List<String>) {
        trackAuthResult(encodedIds, auth)
        onGrantedAction()
    }

    override fun beforeRationaleExec(context: Context?, list: List<String>?, executor: RequestExecutor?) {
        trackPermissionsShow(list ?: emptyList(), auth)
    }

    /**
     * A null or empty denied list counts as success and runs the granted action.
     */
    override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
        trackPermissionsOutcome(encodedIds, permissions, denied ?: emptyList(), auth)

        // 显示前往开启的弹窗
        if (denied != null && denied.isNotEmpty()) {

            PermissionSettingsDialogs.showSettingsDialog(context, denied,
                {
                    // 重新检查权限是否已开启
                    retryRequest(context, denied, onGrantedAction, onDeniedAction)
                },
                if (showSettingCancel) {
                    // The denied action is wired to the settings dialog's cancel only when
                    // showSettingCancel is true.
                    SettingCancelCallback(onDeniedAction)
                } else {
                    null
                },
                showSettingCancel)
        } else {
            onGrantedAction()
        }
    }

    /**
     * Re-checks only the refused permissions, not the whole original list, and runs exactly one of
     * the two actions.
     */
    private fun retryRequest(
        context: Context,
        permissions: List<String>,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        val success = AndPermission.hasPermissions(context, *permissions.toTypedArray())
        if (success) {
            onGranted()
        } else {
            onDenied()
        }
    }
}
