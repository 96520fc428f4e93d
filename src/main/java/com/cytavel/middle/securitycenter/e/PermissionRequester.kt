package com.cytavel.middle.securitycenter.e

import android.content.Context
import android.content.DialogInterface
import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.c_2
import com.yanzhenjie.permission.h

class PermissionRequester(
    val context: Context,
    val callback: PermissionCallback
) {

    /**
     * Set by each request method before asking, so a retry from the settings screen and the dialog
     * text both follow the most recent request; 0 means nothing requested yet.
     */
    private var requestType = 0

    /**
     * Values 6 and above 7 are unused; TYPE_OTHER is never assigned here and only reaches the
     * generic tips through the else branch.
     */
    companion object {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_OTHER = 5
        const val TYPE_LOCATION = 7
    }

    /**
     * 去app设置页
     */
    private fun PermissionRequester.openAppSettings() {
        // After returning from the app settings screen the last request is issued again, so a
        // grant made there reaches the callback like a normal grant.
        c_2.a(context).a().a().a { retryRequest() }.b()
    }

    /**
     * 请求定位权限
     */
    fun requestLocation() {
        requestType = TYPE_LOCATION
        c_2.a(context)
            .a()
            .a("android.permission.ACCESS_COARSE_LOCATION")
            .a("android.permission.ACCESS_FINE_LOCATION")
            .a { permissions -> onLocationGranted(permissions) }
            .b { permissions -> onLocationDenied(permissions) }
            .a { _, _, executor -> onLocationRationale(executor) }
            .t_()
    }

    /**
     * 请求定位权限
     */
    fun requestLocationNoDialog() {
        // Same permissions as requestLocation, but a denial goes straight to onCancel instead of
        // showing the settings dialog.
        requestType = TYPE_LOCATION
        c_2.a(context)
            .a()
            .a("android.permission.ACCESS_COARSE_LOCATION")
            .a("android.permission.ACCESS_FINE_LOCATION")
            .a { permissions -> onLocationNoDialogGranted(permissions) }
            .b { permissions -> onLocationNoDialogDenied(permissions) }
            .a { _, _, executor -> onLocationNoDialogRationale(executor) }
            .t_()
    }

    /**
     * 请求相机权限
     */
    fun requestCamera() {
        requestType = TYPE_CAMERA
        c_2.a(context)
            .a()
            .a("android.permission.CAMERA")
            .a { permissions -> onCameraGranted(permissions) }
            .b { permissions -> onCameraDenied(permissions) }
            .a { _, _, executor -> onCameraRationale(executor) }
            .t_()
    }

    /**
     * 请求相机和存储权限
     */
    fun requestCameraAndStorage() {
        // Both permissions are asked in one group; the granted callback fires only once the whole
        // group is granted.
        requestType = TYPE_CAMERA_STORAGE
        c_2.a(context)
            .a()
            .a("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .a { permissions -> onCameraStorageGranted(permissions) }
            .b { permissions -> onCameraStorageDenied(permissions) }
            .a { _, _, executor -> onCameraStorageRationale(executor) }
            .t_()
    }

    /**
     * 请求电话权限
     */
    fun requestPhone() {
        requestType = TYPE_PHONE
        c_2.a(context)
            .a()
            .a("android.permission.CALL_PHONE")
            .a { permissions -> onPhoneGranted(permissions) }
            .b { permissions -> onPhoneDenied(permissions) }
            .a { _, _, executor -> onPhoneRationale(executor) }
            .t_()
    }

    /**
     * 请求通讯录权限
     */
    fun requestContacts() {
        requestType = TYPE_CONTACTS
        c_2.a(context)
            .a()
            .a("android.permission.READ_CONTACTS")
            .a { permissions -> onContactsGranted(permissions) }
            .b { permissions -> onContactsDenied(permissions) }
            .a { _, _, executor -> onContactsRationale(executor) }
            .t_()
    }

    /**
     * 显示权限弹窗
     */
    fun showPermissionDialog() {
        // The message is chosen from requestType, so this must run after a request method has set
        // it, or the generic tips are shown.
        AppSettingsDialog.Builder(context)
            .b(getPermissionTips())
            .a(context.getString(R.string.sc_common_permission_dialog_title))
            .c(context.getString(R.string.sc_common_dialog_confirm))
            .d(context.getString(R.string.sc_common_dialog_cancel)).a()
            .showDialog(
                { dialog, _ -> onSettingsDialogConfirmed(dialog) },
                { dialog, _ -> onSettingsDialogCancelled(dialog) }
            )
    }

    /**
     * 重试权限请求
     */
    private fun retryRequest() {
        // TYPE_OTHER and the initial 0 fall to the empty branch, so no request is repeated and the
        // callback is never called.
        when (requestType) {
            TYPE_LOCATION -> requestLocation()
            TYPE_CAMERA -> requestCamera()
            TYPE_CAMERA_STORAGE -> requestCameraAndStorage()
            TYPE_PHONE -> requestPhone()
            TYPE_CONTACTS -> requestContacts()
            else -> {}
        }
    }

    /**
     * Confirming does not end the flow: the callback is reached only through the retried request.
     */
    private fun PermissionRequester.onSettingsDialogConfirmed(dialog: DialogInterface?) {
        dialog?.dismiss()
        openAppSettings()
    }

    /**
     * Cancelling reports onCancel, the same outcome as a denial with no dialog.
     */
    private fun PermissionRequester.onSettingsDialogCancelled(dialog: DialogInterface?) {
        dialog?.dismiss()
        callback.onCancel()
    }

    /**
     * Exactly one of these is called per finished flow, except when a retry has no request type to
     * repeat.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onCancel()
    }

    /**
     * Each rationale handler calls the executor straight away, so the request continues without
     * any explanation shown first.
     */
    private fun PermissionRequester.onLocationRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onLocationGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onLocationDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onLocationNoDialogRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onLocationNoDialogGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onLocationNoDialogDenied(permissions: List<String>?) {
        callback.onCancel()
    }

    private fun PermissionRequester.onCameraRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onCameraGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onCameraDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onCameraStorageRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onCameraStorageGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onCameraStorageDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onPhoneRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onPhoneGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onPhoneDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    private fun PermissionRequester.onContactsRationale(executor: h) {
        executor.b()
    }

    private fun PermissionRequester.onContactsGranted(permissions: List<String>?) {
        callback.onGranted()
    }

    private fun PermissionRequester.onContactsDenied(permissions: List<String>?) {
        showPermissionDialog()
    }

    /**
     * TYPE_CAMERA_STORAGE and TYPE_CAMERA share the camera tips text.
     */
    private fun getPermissionTips(): String {
        return when (requestType) {
            TYPE_CAMERA_STORAGE -> context.getString(R.string.sc_common_permission_camera_tips)
            TYPE_PHONE -> context.getString(R.string.sc_common_permission_phone_tips)
            TYPE_CONTACTS -> context.getString(R.string.sc_common_permission_contact_tips)
            TYPE_CAMERA -> context.getString(R.string.sc_common_permission_camera_tips)
            TYPE_LOCATION -> context.getString(R.string.sc_common_permission_location_tips)
            else -> context.getString(R.string.sc_common_permission_other_tips)
        }
    }
}
