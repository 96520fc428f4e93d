/*
 * Wraps Android runtime permission requests, made through AndPermission for one Context, and
 * reports each outcome to a PermissionCallback. Every public request method stores a request code
 * in pendingRequest and then starts a request whose rationale step continues at once. A grant goes
 * to onGranted. A denial goes either straight to onAdvertFinished or to a settings dialog. The
 * dialog picks its message from pendingRequest, and on return from settings resumeRequest repeats
 * the request that code names. The companion holds the codes and synchronous checks that report
 * current grants without prompting.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Context
import android.os.Build

import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

/**
 * pendingRequest is the only mutable state and all requests share it, so starting a second request
 * before the first settles overwrites the code that a later dialog and resume will use.
 */
class PermissionFlow(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /** 当前请求的权限类型 */
    private var pendingRequest = 0

    /**
     * 请求定位权限（ACCESS_COARSE_LOCATION + ACCESS_FINE_LOCATION）
     * 通过 [PermissionCallback] 回调通知结果，被拒绝时弹出设置引导
     */
    fun requestLocation() {
        // Stored before start() because a denial later reads it through getRationaleMessage and,
        // after the settings screen, through resumeRequest.
        pendingRequest = REQUEST_LOCATION
        // The rationale lambda executes immediately, so no explanation appears before the system
        // prompt. A denial leads to the settings dialog; coming back re-enters this method, so the
        // cycle repeats until a grant or a cancel.
        AndPermission.with(context).runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationale() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求定位权限，被拒绝时直接回调 [PermissionCallback.onAdvertFinished]，不弹设置引导
     */
    fun requestLocationWithCallback() {
        pendingRequest = REQUEST_LOCATION
        // A denial here ends at onAdvertFinished with no dialog and no resume, although the
        // location code is still stored.
        AndPermission.with(context).runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { permissionCallback.onAdvertFinished() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求相机权限
     */
    fun requestCamera() {
        pendingRequest = REQUEST_CAMERA
        // The same flow as requestLocation with only CAMERA, so a denial cycles through the
        // settings dialog with the camera tip.
        AndPermission.with(context).runtime()
            .permission("android.permission.CAMERA")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationale() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求相机权限 + 存储权限
     */
    fun requestCameraAndStorage() {
        pendingRequest = REQUEST_CAMERA_STORAGE
        // Both permissions are in one request; the denial message is the same camera tip used by
        // requestCamera.
        AndPermission.with(context).runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationale() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求拨打电话权限
     */
    fun requestCallPhone() {
        pendingRequest = REQUEST_PHONE
        AndPermission.with(context).runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationale() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求录音权限 + 存储权限
     */
    fun requestRecordAudio() {
        pendingRequest = REQUEST_AUDIO
        // Storage is asked for together with audio, and a denial shows the record-audio tip rather
        // than a storage one.
        AndPermission.with(context).runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationale() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 弹出 AppSettingsDialog，引导用户手动开启权限
     *
     * 用户点击"确定"后进入设置流程，返回时按 [pendingRequest] 重新请求权限。
     * 用户点击"取消"直接触发 [PermissionCallback.onAdvertFinished]。
     */
    private fun showSettingsDialog() {
        // The message is resolved when the dialog is built, so it reflects pendingRequest at the
        // moment the denial arrives.
        AppSettingsDialog.Builder(context)
            .setRationale(getRationaleMessage())
            .setTitle(context.getString(R.string.sc_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_cancel)).build()
            .showDialog(
                { dialog, _ ->
                    dialog?.dismiss()
                    // Returning from the settings flow calls resumeRequest, which re-requests only
                    // location, camera, camera plus storage, phone, or audio. For any other
                    // pendingRequest value the callback is not invoked again.
                    AndPermission.with(context).runtime().setting().onComeback { resumeRequest() }.start()
                },
                { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onAdvertFinished()
                }
            )
    }

    /**
     * 权限被拒绝：只要 Activity 不在结束中（或 context 不是 Activity），就弹出 [showSettingsDialog]
     */
    private fun showRationale() {
        // A context that is not an Activity, such as an application context, still gets the
        // dialog.
        val activity = context as? Activity
        // When the Activity is finishing, no dialog is shown and no callback fires, so the caller
        // gets no result for that denial.
        if (activity == null || !activity.isFinishing) {
            showSettingsDialog()
        }
    }

    /**
     * 从设置流程返回后，按 [pendingRequest] 重新发起对应的权限请求
     */
    private fun resumeRequest() {
        // The dialog is reached only from the five methods whose denial calls showRationale, and
        // their codes (7, 4, 1, 2, 6) are exactly the ones listed here.
        when (pendingRequest) {
            REQUEST_LOCATION -> requestLocation()
            REQUEST_CAMERA -> requestCamera()
            REQUEST_CAMERA_STORAGE -> requestCameraAndStorage()
            REQUEST_PHONE -> requestCallPhone()
            REQUEST_AUDIO -> requestRecordAudio()
        }
    }

    /**
     * 根据当前请求类型返回对应 rationale 提示文本
     */
    private fun getRationaleMessage(): String {
        // Camera and camera-plus-storage share one tip, while phone, storage and any unknown code
        // share the generic tip. Only the location text is written inline rather than taken from a
        // resource.
        return when (pendingRequest) {
            REQUEST_LOCATION -> "\u4f4d\u7f6e\u6743\u9650\u5df2\u5173\u95ed\uff0c\u5f00\u542f\u540e\u4ee5\u4fbf\u5b9a\u4f4d\u60a8\u5f53\u524d\u4f4d\u7f6e\uff0c\u4e3a\u60a8\u63d0\u4f9b\u53d1\u5e03\u884c\u7a0b\u7b49\u987a\u98ce\u8f66\u670d\u52a1"
            REQUEST_CAMERA -> context.getString(R.string.sc_permission_camera_tips)
            REQUEST_CAMERA_STORAGE -> context.getString(R.string.sc_permission_camera_tips)
            REQUEST_PHONE -> context.getString(R.string.sc_permission_other_tips)
            REQUEST_CONTACTS -> context.getString(R.string.sc_permission_contact_tips)
            REQUEST_AUDIO -> context.getString(R.string.sc_permission_record_audio_tips)
            REQUEST_STORAGE -> context.getString(R.string.sc_permission_other_tips)
            else -> context.getString(R.string.sc_permission_other_tips)
        }
    }

    /**
     * 请求存储权限（WRITE_EXTERNAL_STORAGE）
     */
    fun requestStorage() {
        pendingRequest = REQUEST_STORAGE
        // A denial reports onAdvertFinished directly, as requestLocationWithCallback does, so no
        // settings dialog follows.
        AndPermission.with(context).runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { permissionCallback.onAdvertFinished() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 请求录音权限 + 定位权限
     */
    fun requestAudioAndLocation() {
        pendingRequest = REQUEST_STORAGE
        // All three permissions go in one request, and a denial goes straight to onAdvertFinished,
        // so the stored code is never read on this path.
        AndPermission.with(context).runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { permissionCallback.onAdvertFinished() }
            .rationale { _, _, exec -> exec.execute() }
            .start()
    }

    /**
     * 权限结果回调接口
     */
    interface PermissionCallback {
        /** 权限已全部授予 */
        fun onGranted()

        /** 权限被拒绝，或用户取消了设置引导 */
        fun onAdvertFinished()
    }

    /**
     * 权限常量与同步权限检查（不发起请求，直接返回当前授权状态）
     */
    companion object PermissionChecks {
        /**
         * The codes are plain Ints that only need to be distinct, because resumeRequest and
         * getRationaleMessage switch on them.
         */
        const val REQUEST_CAMERA_STORAGE = 1
        const val REQUEST_PHONE = 2
        const val REQUEST_CONTACTS = 3
        const val REQUEST_CAMERA = 4
        const val REQUEST_STORAGE = 5
        const val REQUEST_AUDIO = 6
        const val REQUEST_LOCATION = 7

        /** 是否持有定位权限（FINE_LOCATION） */
        fun hasLocationPermission(context: Context): Boolean = AndPermission
            .hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")

        /** 是否持有后台定位权限（Android 10+ 独立权限，低版本自动视为已授权） */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            // Before Android 10 (Q) there is no separate background permission, so it counts as
            // granted. For example, on API 28 with fine location granted the result is true, and
            // on API 30 with fine location but no background permission it is false.
            val bgGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AndPermission.hasPermissions(context, "android.permission.ACCESS_BACKGROUND_LOCATION")
            } else true
            // Fine location is required on every version, so without it the result is false even
            // when the background permission is held.
            return hasLocationPermission(context) && bgGranted
        }

        /** 是否持有录音权限 */
        fun hasRecordAudioPermission(context: Context): Boolean = AndPermission
            .hasPermissions(context, "android.permission.RECORD_AUDIO")
    }
}
