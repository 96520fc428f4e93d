/*
 * Forwards the outcome of a permission request to an optional Action callback. A grant passes the
 * granted list straight through. On a denial, a settings dialog is shown when storage read or
 * write is always denied and the context is a live Activity; otherwise the partly granted list is
 * reported.
 */
package com.cytavel.bundlelibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.publicbundle.util.DeviceUtils2
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.e

class PermissionRequestHandler(
    private val callback: Action<MutableList<String>>?,
    private val context: Context
) : e() {

    override fun onGranted(data: MutableList<String>) {
        callback?.onAction(data)
    }

    override fun onDenied(denied: MutableList<String>, partiGranted: MutableList<String>) {
        // Both conditions must hold. A non-Activity context, or storage that is not always denied,
        // falls to the else branch and reports partiGranted directly.
        if (AndPermission.hasAlwaysDeniedPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && context is Activity
        ) {
            // If the Activity is no longer alive, no dialog is shown and the callback is not
            // invoked at all.
            if (ActivityUtils.isActivityAlive(context)) {
                try {
                    val dlg = AppSettingsDialog.Builder(context)
                        .setTitle("权限申请")
                        .setRationale("允许启用存储权限 同意后可继续使用")
                        .setPositiveButton("同意")
                        .setNegativeButton("取消")
                        .build()
                    // The first listener opens the app settings and dismisses the dialog without
                    // calling back. The second listener dismisses it and reports partiGranted.
                    dlg.showDialog(DialogInterface.OnClickListener { dialog, _ ->
                        DeviceUtils2.openAppSettings(context)
                        dialog.dismiss()
                    }, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        callback?.onAction(partiGranted)
                    })
                } catch (ex: Exception) {
                    // If building or showing the dialog throws, the caller still receives
                    // partiGranted.
                    callback?.onAction(partiGranted)
                }

            }
        } else {
            callback?.onAction(partiGranted)
        }
    }
}
