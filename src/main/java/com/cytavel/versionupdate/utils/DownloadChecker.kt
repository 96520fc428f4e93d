/*
 * Base class that secures storage write permission before a subclass's download runs.
 * checkPermissionAndDownload first registers the class as a lifecycle observer if the context is a
 * LifecycleOwner. If the permission is already held, it downloads at once; if not, it asks through
 * AndPermission. After a permanent denial, a single cached dialog offers a route to system
 * settings. On destroy, that dialog is dismissed and the observer removed.
 */
package com.cytavel.versionupdate.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.hello.rover.R
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission

/**
 * Subclasses supply download. It runs directly when permission is already held, or from
 * AndPermission's grant callback.
 */
abstract class DownloadChecker(val context: Context) : LifecycleObserver {

    abstract fun download()

    /**
     * Built on first need and then reused, so repeated denials show the same dialog.
     */
    private var permissionDialog: AppUpdateNormalDialog? = null

    private fun getDialog(): AppUpdateNormalDialog {
        // Only this branch fills the cache, after the dialog is fully set up.
        return permissionDialog ?: let {
            val mDialog = AppUpdateNormalDialog(context)
            val view =
                LayoutInflater.from(mDialog.context)
                    .inflate(R.layout.dialog_version_update_normal_tips, null)
            view.findViewById<TextView>(R.id.titleTv)
                .text = view.context.getString(R.string.app_update_str_tips_title)
            view.findViewById<TextView>(R.id.contentTv)
                .text = view.context.getString(R.string.app_update_error_download_permission_denied)
            view.findViewById<TextView>(R.id.cancelBtn)
                .text = view.context.getString(R.string.app_update_str_cancel)
            // Cancel only dismisses. Confirm opens system settings and then dismisses.
            view.findViewById<TextView>(R.id.cancelBtn)
                .setOnClickListener {
                    dismissSafely(mDialog)
                }
            view.findViewById<TextView>(R.id.confirmBtn)
                .text = view.context.getString(R.string.app_update_str_confirm)
            view.findViewById<TextView>(R.id.confirmBtn)
                .setOnClickListener {
                    UpdateUtils.openSystemSetting(it.context)
                    dismissSafely(mDialog)
                }
            mDialog.setContentView(view)
            // Touches outside don't close it, so the user must press one of the buttons.
            mDialog.setCanceledOnTouchOutside(false)
            this.permissionDialog = mDialog
            mDialog
        }
    }

    /**
     * Does nothing for a null or hidden dialog. Any exception from dismiss is swallowed.
     */
    private fun dismissSafely(dialog: AppUpdateNormalDialog?) {
        dialog ?: return
        if (dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * The only permission checked and requested.
     */
    private val necessaryPermission: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * 检查权限并下载
     */
    fun checkPermissionAndDownload() {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        startCheck()
    }

    private fun startCheck() {
        // When the permission is already granted, download runs right away with no prompt.
        if (AndPermission.hasPermissions(context, necessaryPermission)) {
            download()
        } else {
            AndPermission.with(context)
                .runtime()
                .permission(necessaryPermission)
                .onGranted {
                    download()
                }
                .onDenied {
                    //用户至少拒绝了一次的话，走到这里
                    if (AndPermission.hasAlwaysDeniedPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        getDialog().takeIf { it ->
                            !it.isShowing
                        }?.show()
                    }
                }
                .start()
        }
    }

    /**
     * Only arrives if checkPermissionAndDownload registered the observer. Removing the observer
     * keeps later lifecycle events from reaching this instance.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissSafely(permissionDialog)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }
}
