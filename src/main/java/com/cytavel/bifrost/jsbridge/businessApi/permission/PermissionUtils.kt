/*
 * Checks or requests Android runtime permissions for a tiny app by looking up the "scope"
 * parameter in a fixed table of scenarios. When "request" is false it only checks, using
 * AndPermission. When "request" is true it passes the scenario's permissions, prompt title and
 * content to a request flow together with a listener. On grant, the listener records each scenario
 * scope in the mPaaS API permission config. On denial, it offers the settings dialog and checks
 * again. Every outcome reaches the callback as a JSONObject with hasPermission, success and
 * message.
 */
package com.cytavel.bifrost.jsbridge.businessApi.permission

import android.app.Activity
import android.os.Build
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.bundlelibrary.permission.SettingCancelListener
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

object PermissionUtils {
    /**
     * Keys are the accepted "scope" values. A scenario may list several scope names; storage lists
     * "file" and "alum", so a grant marks both.
     */
    private val permissionMap: MutableMap<String, BifrostPermission> = linkedMapOf(
        "location" to BifrostPermission(
            arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
            arrayOf("location"),
            R.string.permission_title_location,
            R.string.permission_desc_location
        ),
        "camera" to BifrostPermission(
            arrayOf("android.permission.CAMERA"),
            arrayOf("camera"),
            R.string.permission_title_camera,
            R.string.permission_desc_camera
        ),
        "storage" to BifrostPermission(
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            arrayOf("file", "alum"),
            R.string.permission_title_storage,
            R.string.permission_desc_storage
        ),
        "bluetooth" to BifrostPermission(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The Android version is evaluated once, when the object is initialised. Android
                // 12 (S) and later use BLUETOOTH_CONNECT and BLUETOOTH_SCAN; older versions use
                // BLUETOOTH and BLUETOOTH_ADMIN. Fine location is included in both cases.
                arrayOf(
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            } else {
                arrayOf(
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            },
            arrayOf("bluetooth"),
            R.string.bifrost_permission_title_bluetooth,
            R.string.bifrost_permission_desc_bluetooth
        ),
        "recordAudio" to BifrostPermission(
            arrayOf("android.permission.RECORD_AUDIO"),
            arrayOf("recordAudio"),
            R.string.permission_title_audio,
            R.string.permission_desc_audio
        ),
    )

    fun checkPermission(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
    ) {
        // success stays true even when hasPermission is false, because a completed check that
        // finds no permission still counts as a successful call.
        val successCallBack = { hasPermission: Boolean, message: String ->
            val data = JSONObject()
            data["hasPermission"] = hasPermission
            data["success"] = true
            data["message"] = message
            callback.invoke(data)
        }
        // Used only when the scope is unknown, so this is the sole reply with success false.
        val failCallBack = { message: String ->
            val data = JSONObject()
            data["hasPermission"] = false
            data["success"] = false
            data["message"] = message
            callback.invoke(data)
        }
        // A missing scope becomes an empty key, which matches no scenario and ends in
        // failCallBack.
        val method = params.getString("scope") ?: ""
        val bifrostPermission = permissionMap[method]
        if (bifrostPermission == null) {
            failCallBack("场景不存在")
            return
        }
        // fastjson's getBooleanValue yields false when the key is absent, so a call without
        // "request" only checks.
        val request = params.getBooleanValue("request")
        // Caller-supplied popTitle and popContent override the scenario's resource strings.
        val popTitle = (params.getString("popTitle") ?: context.getString(bifrostPermission.popTitleId))
        val popContent = params.getString("popContent") ?: context.getString(bifrostPermission.popContentId)
        if (request) {
            val richTextDialog =
                d.b(true)
            val permissionListener = object : e() {
                override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                    // A null or empty denied list is treated as fully granted. Otherwise the
                    // settings dialog is shown for the denied permissions.
                    if (denied.isNullOrEmpty()) {
                        successCallBack(true, "已授权")
                    } else {
                        PermissionSettingsDialogs.showSettingsDialog(
                            context,
                            denied,
                            {
                                // After the user returns from settings, only the previously denied
                                // permissions are rechecked. The scope state is not recorded on
                                // this path.
                                if (AndPermission.hasPermissions(
                                        context, *arrayOf(denied.toTypedArray())
                                    )
                                ) {
                                    successCallBack(true, "已授权")
                                } else {
                                    successCallBack(false, "未授权")
                                }
                            }, object : SettingCancelListener {
                                override fun onSettingCancel() {
                                    // Cancelling the settings dialog is reported as not granted,
                                    // still with success true.
                                    successCallBack(false, "未授权")
                                }
                            }, true
                        )
                    }
                }

                override fun onGranted(data: MutableList<String>?) {
                    // Example: granting "storage" for app X sets "scope.file" and "scope.alum" to
                    // true for X before the reply is sent.
                    bifrostPermission.scope.forEach { scope ->
                        RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
                            .setPermissionState(tinyAppId, "scope.$scope", true)
                    }
                    successCallBack(true, "已授权")
                }
            }
            richTextDialog.a(
                context, popTitle, popContent, permissionListener, *bifrostPermission.permissions
            )
        } else {
            // In check-only mode hasPermission is true only when every permission listed for the
            // scenario is held. For bluetooth, that includes fine location.
            if (AndPermission.hasPermissions(
                    context,
                    *bifrostPermission.permissions
                )
            ) {
                successCallBack(true, "已授权")
            } else {
                successCallBack(false, "未授权")
            }
        }
    }

}
