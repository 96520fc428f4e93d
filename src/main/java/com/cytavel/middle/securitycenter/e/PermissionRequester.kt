/*
 * Requests Android runtime permissions through AndPermission and reports the outcome to a
 * PermissionCallback. Each public request method stores a request type in requestType and starts a
 * runtime request. Its rationale step always proceeds and a grant calls onGranted. A denial either
 * shows a settings dialog or, for the no-dialog location variant, calls onCancel. The dialog text
 * is chosen from requestType; confirming opens the app settings page, and coming back from it
 * repeats the request for the stored type, so requestType must be set before the dialog or
 * settings page appears.
 */
package com.cytavel.middle.securitycenter.e

import android.content.Context
import android.content.DialogInterface
import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

class PermissionRequester(
    val context: Context,
    val callback: PermissionCallback
) {

    /**
     * Stays 0 until a request method runs; 0 and TYPE_OTHER both reach the else branches, so
     * retryRequest does nothing and the dialog shows the generic tip text.
     */
    private var requestType = 0

    companion object {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_OTHER = 5
        /**
         * The values only need to be distinct, since they are only compared in the when branches
         * of retryRequest and getPermissionTips.
         */
        const val TYPE_LOCATION = 7
    }

    /**
     * 去app设置页
     */
    private fun PermissionRequester.openAppSettings() {
        // onComeback fires when the user returns from the settings page, and retryRequest runs the
        // stored request again, so the new result reaches the callback through the usual grant or
        // deny handler.
        AndPermission.with(context).runtime().setting().onComeback { retryRequest() }.start()
    }

    /**
     * 请求定位权限
     */
    fun requestLocation() {
        requestType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissions -> onLocationGranted(permissions) }
            .onDenied { permissions -> onLocationDenied(permissions) }
            .rationale { _, _, executor -> onLocationRationale(executor) }
            .start()
    }

    /**
     * 请求定位权限
     */
    fun requestLocationNoDialog() {
        // Asks for the same permissions as requestLocation, but a denial goes straight to
        // callback.onCancel with no settings dialog; it still stores TYPE_LOCATION, so a later
        // retry runs requestLocation, the dialog variant.
        requestType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissions -> onLocationNoDialogGranted(permissions) }
            .onDenied { permissions -> onLocationNoDialogDenied(permissions) }
            .rationale { _, _, executor -> onLocationNoDialogRationale(executor) }
            .start()
    }

    /**
     * 请求相机权限
     */
    fun requestCamera() {
        requestType = TYPE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { permissions -> onCameraGranted(permissions) }
            .onDenied { permissions -> onCameraDenied(permissions) }
            .rationale { _, _, executor -> onCameraRationale(executor) }
            .start()
    }

    /**
     * 请求相机和存储权限
     */
    fun requestCameraAndStorage() {
        requestType = TYPE_CAMERA_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissions -> onCameraStorageGranted(permissions) }
            .onDenied { permissions -> onCameraStorageDenied(permissions) }
            .rationale { _, _, executor -> onCameraStorageRationale(executor) }
            .start()
    }

    /**
     * 请求电话权限
     */
    fun requestPhone() {
        requestType = TYPE_PHONE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted { permissions -> onPhoneGranted(permissions) }
            .onDenied { permissions -> onPhoneDenied(permissions) }
            .rationale { _, _, executor -> onPhoneRationale(executor) }
            .start()
    }

    /**
     * 请求通讯录权限
     */
    fun requestContacts() {
        requestType = TYPE_CONTACTS
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.READ_CONTACTS")
            .onGranted { permissions -> onContactsGranted(permissions) }
            .onDenied { permissions -> onContactsDenied(permissions) }
            .rationale { _, _, executor -> onContactsRationale(executor) }
            .start()
    }

    /**
     * 显示权限弹窗
     */
    fun showPermissionDialog() {
        // The message depends on requestType, so after requestPhone the phone tips are shown; if
        // called before any request, the generic tips appear. The positive button leads to the
        // settings page and the negative one to onCancel.
        AppSettingsDialog.Builder(context)
            .setRationale(getPermissionTips())
            .setTitle(context.getString(R.string.sc_common_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_common_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_common_dialog_cancel)).build()
            .showDialog(
                { dialog, _ -> onSettingsDialogConfirmed(dialog) },
                { dialog, _ -> onSettingsDialogCancelled(dialog) }
            )
    }

    /**
     * 重试权限请求
     */
    private fun retryRequest() {
        // Each branch calls the public request method again, which sets requestType to the same
        // value before restarting the request.
        when (requestType) {
            TYPE_LOCATION -> requestLocation()
            TYPE_CAMERA -> requestCamera()
            TYPE_CAMERA_STORAGE -> requestCameraAndStorage()
            TYPE_PHONE -> requestPhone()
            TYPE_CONTACTS -> requestContacts()
            else -> {}
        }
    }

    private fun PermissionRequester.onSettingsDialogConfirmed(dialog: DialogInterface?) {
        // The dialog is dismissed before the settings page opens; the request is repeated only
        // after the user comes back.
        dialog?.dismiss()
        openAppSettings()
    }

    private fun PermissionRequester.onSettingsDialogCancelled(dialog: DialogInterface?) {
        dialog?.dismiss()
        // Declining the dialog is the only way a denied request with a dialog reports to the
        // caller.
        callback.onCancel()
    }

    /**
     * onGranted is reached from every grant handler; onCancel comes from the dialog's cancel
     * button and from a denial in requestLocationNoDialog.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onCancel()
    }

    private fun PermissionRequester.onLocationRationale(executor: RequestExecutor) {
        // Each rationale handler calls execute at once, so the request goes on without showing an
        // explanation of its own first.
        executor.execute()
    }

    private fun PermissionRequester.onLocationGranted(permissions: List<String>?) {
        // The permission list is not read; any grant leads to the same callback.
        callback.onGranted()
    }

    private fun PermissionRequester.onLocationDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onLocationNoDialogRationale(executor: RequestExecutor) {
        executor.execute()
    }

    private fun PermissionRequester.onLocationNoDialogGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onLocationNoDialogDenied(permissions: List<String>?) {
        callback.onCancel()
    }

    private fun PermissionRequester.onCameraRationale(executor: RequestExecutor) {
        executor.execute()
    }

    private fun PermissionRequester.onCameraGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onCameraDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onCameraStorageRationale(executor: RequestExecutor) {
        executor.execute()
    }

    private fun PermissionRequester.onCameraStorageGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onCameraStorageDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onPhoneRationale(executor: RequestExecutor) {
        executor.execute()
    }

    private fun PermissionRequester.onPhoneGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onPhoneDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onContactsRationale(executor: RequestExecutor) {
        executor.execute()
    }

    private fun PermissionRequester.onContactsGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onContactsDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun getPermissionTips(): String {
        return when (requestType) {
            TYPE_CAMERA_STORAGE -> context.getString(R.string.sc_common_permission_camera_tips)
            TYPE_PHONE -> context.getString(R.string.sc_common_permission_phone_tips)
            TYPE_CONTACTS -> context.getString(R.string.sc_common_permission_contact_tips)
            // Camera alone and camera with storage share the same tip string.
            TYPE_CAMERA -> context.getString(R.string.sc_common_permission_camera_tips)
            TYPE_LOCATION -> context.getString(R.string.sc_common_permission_location_tips)
            else -> context.getString(R.string.sc_common_permission_other_tips)
        }
    }
}
