/*
 * Entry points for runtime permission requests. Each request first drops the permissions already
 * held and reports a grant at once if none remain; otherwise it shows an explanation dialog whose
 * confirm path leads to doRequest. doRequest hands the remaining permissions to the request
 * library with a PermissionRequestCallback, which routes the final outcome back to the listener.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.hello.rover.R

/**权限请求库，主要调用思路
 * 1、请使用多个permission作为参数
 * 2、每个permission都需要自己去弹窗提醒
 */
object PermissionHelper {

    fun requestLocationPermission(context: Context, listener: PermissionListener?) {
        val popTitle: String = context.getString(R.string.permission_name_location_title)
        val popContent: String = context.getString(R.string.permission_name_location_message)
        requestPermissions(context, popTitle, popContent, listener, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun requestStoragePermission(context: Context, listener: PermissionListener?) {
        val popTitle: String = context.getString(R.string.permission_name_storage_title)
        val popContent: String = context.getString(R.string.permission_name_storage_message)
        requestPermissions(context, popTitle, popContent, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 请求权限
     * @param context
     * @param popTitle 弹框直接提醒标题
     * @param popContent 弹框直接提醒正文
     * @param listener  权限请求回调
     * @param permissions 所需请求的权限
     */
    fun requestPermissions(context: Context, popTitle: String, popContent: String, listener: PermissionListener?, vararg permissions: String) {
        // Plain requests fix showSettingCancel to false, so they never wire a cancel action into
        // the settings dialog.
        requestPermissionsWithRationale(context, popTitle, popContent, listener, false, *permissions)
    }

    /**
     * 权限请求方法
     * @param context
     * @param popTitle 弹框直接提醒标题
     * @param popContent 弹框直接提醒正文
     * @param listener  权限请求回调
     * @param permissions 所需请求的权限
     */
    fun requestPermissionsWithRationale(context: Context, popTitle: String, popContent: String, listener: PermissionListener?, showSettingCancel: Boolean, vararg permissions: String) {
        // Only permissions not yet granted are collected. For example, asking for A and B with A
        // already held puts just B here, and a permission passed twice and still missing is added
        // twice.
        val requestPermission = ArrayList<String>()
        //筛选权限，如果没有在权限列表里则加入请求权限数组，如果已有所有权限，则直接返回回调方法
        permissions.forEach {
            val permissionX = it
            val permissionValue = ContextCompat.checkSelfPermission(context, permissionX)
            if (permissionValue == PackageManager.PERMISSION_DENIED) {
                requestPermission.add(permissionX)
            }
        }


        when {
            // Also reached when no permissions are passed at all, so the listener hears a grant
            // without any dialog.
            requestPermission.size == 0 -> {
                listener?.onPermissionGranted()
            }
            else -> {
                // The listener is not called here; it hears the result only after the user answers
                // the dialog.
                PermissionDialogHelper.showConfirmDialog(context, popTitle, popContent, PermissionCheckCallback(context, popTitle, popContent, requestPermission, showSettingCancel, listener))
            }
        }


    }

    /**
     * 自定义权限通过成功回调方法
     * @param onGranted 权限成功回调
     * @param onDenied  权限失败回调
     */
    internal fun doRequest(context: Context, popTitle: String, popContent: String, permissions: ArrayList<String>, onGranted: () -> Unit, onDenied: () -> Unit, showSettingCancel: Boolean) {
        // The request is always tracked with auth true, and the same showSettingCancel flag goes
        // both to the request call and to the callback.
        val encodedIds = encodePermissionIds(permissions)

        //补提示
        com.yanzhenjie.platform.d.b(showSettingCancel).a(context, popTitle, popContent, PermissionRequestCallback(encodedIds, true, onGranted, permissions, context, showSettingCancel, onDenied), * permissions.toTypedArray())

    }

}
