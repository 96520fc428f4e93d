/*
 * Serves the bifrostPermission bridge call by dispatching on the params' method value to
 * permission checks, permission request dialogs and a location-service check. Each branch answers
 * through the callback with a JSON object that carries success, a message and, where it applies, a
 * result flag. The four dialog branches share showPermissionDialog and differ only in the
 * permission list and a scope name. When access is granted, that method records scope.<name> as
 * allowed for the tiny app in the ApiPermissionConfigManagerProxy. The checkPermission branch is
 * handed whole to PermissionUtils, and any exception thrown synchronously in doAction becomes a
 * failure reply carrying the exception message.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.businessApi.permission.PermissionUtils
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.cytavel.bundlelibrary.permission.PermissionListener
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission

@BifrostService(name = "bifrostPermission")
class BiFrostPermissionAPI : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // method is read as a raw object and compared by equality below, so a missing or
            // non-string value falls through to the unsupported-method reply.
            val method = params.get("method")

            when {
                method == "hasLocationPermission" -> {

                    // Fine and coarse location go into one AndPermission check, and its answer is
                    // returned as hasLocationPermission.
                    val locationAuthorized =
                        AndPermission.hasPermissions(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )

                    val data = JSONObject()
                    data["hasLocationPermission"] = locationAuthorized
                    data["success"] = true
                    data["message"] = if (locationAuthorized) "已授权定位权限" else "未授权定位权限"

                    callback.invoke(data)
                }

                method == "showLocationPermissionDialog" -> {

                    // The scope name sets both the reply key and the stored scope; location gives
                    // locationAuthorized and scope.location.
                    val permissions = mutableListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION

                    )

                    showPermissionDialog(
                        context,
                        tinyAppId,
                        params,
                        "location",
                        permissions,
                        callback
                    )


                }

                method == "showCameraPermissionDialog" -> {

                    val permissions = mutableListOf(
                        Manifest.permission.CAMERA
                    )

                    showPermissionDialog(
                        context,
                        tinyAppId,
                        params,
                        "camera",
                        permissions,
                        callback
                    )

                }

                method == "showAlbumPermissionDialog" -> {
                    // Album access is requested as the external storage write and read
                    // permissions.
                    val permissions = mutableListOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )

                    showPermissionDialog(
                        context,
                        tinyAppId,
                        params,
                        "album",
                        permissions,
                        callback
                    )
                }

                method == "showAudioRecordPermissionDialog" -> {

                    val permissions = mutableListOf(
                        Manifest.permission.RECORD_AUDIO
                    )

                    showPermissionDialog(
                        context,
                        tinyAppId,
                        params,
                        "audioRecord",
                        permissions,
                        callback
                    )
                }

                method == "isLocationEnabled" -> {
                    // Starts as false, so a setting that cannot be read ends up reported as
                    // disabled.
                    var isLocationEnabled = false;
                    try {
                        val locationMode = Settings.Secure.getInt(
                            context.contentResolver,
                            Settings.Secure.LOCATION_MODE
                        )
                        // Any mode other than off counts as enabled; for example, a battery-saving
                        // mode still gives true.
                        isLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF

                    } catch (e: Settings.SettingNotFoundException) {
                        // When the LOCATION_MODE setting is missing, only the GPS provider
                        // decides, and any failure here keeps the value false.
                        try {
                            val manager =
                                context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                            isLocationEnabled =
                                manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        } catch (e: java.lang.Exception) {

                        }
                    }

                    val data = JSONObject()
                    data["isLocationEnabled"] = isLocationEnabled
                    data["success"] = true
                    data["message"] = if (isLocationEnabled) "已开启定位能力" else "未开启定位能力"

                    callback.invoke(data)
                }

                method == "checkPermission" -> {
                    // PermissionUtils answers the callback itself, so this branch sends nothing of
                    // its own.
                    PermissionUtils.checkPermission(
                        context,
                        tinyAppId,
                        params,
                        callback
                    )
                }
                else -> {
                    // Unknown methods get success false as a normal reply rather than an
                    // exception.
                    val data = JSONObject()
                    data["success"] = false
                    data["message"] = "不支持的方法"
                    callback.invoke(data)
                }
            }

        } catch (e: Exception) {
            // Only synchronous errors reach this point, such as a failed popTitle cast; listener
            // methods that run later are outside this try.
            val data = JSONObject()
            data["success"] = false
            data["message"] = "出错拉"
            data["exception"] = e.message
            callback.invoke(data)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }


    private fun showPermissionDialog(
        context: Context,
        tinyAppId: String?,
        params: JSONObject,
        scope: String,
        permissions: MutableList<String>,
        callback: (JSONObject) -> Unit
    ) {
        // Both texts are required, because a missing or non-string popTitle or popContent makes
        // the cast throw before any dialog is shown.
        val title = params["popTitle"] as String
        val subTitle = params["popContent"] as String

        // PermissionHelper runs the rationale dialog and the system request, and the listener
        // methods below send the reply.
        PermissionHelper.requestPermissionsWithRationale(context, title, subTitle, object : PermissionListener {
            override fun onPermissionGranted() {
                val configManager = RVProxy.get(
                    ApiPermissionConfigManagerProxy::class.java
                )
                // Granting records scope.<scope> as true for this tiny app id; the camera dialog,
                // for example, stores scope.camera.
                configManager.setPermissionState(
                    tinyAppId,
                    "scope.$scope", true
                )

                val code = true

                val data = JSONObject()
                data["${scope}Authorized"] = code
                data["success"] = code
                data["message"] = "已授权权限"

                callback.invoke(data)
            }

            // Denial still replies with success true and <scope>Authorized false, and it leaves
            // the stored permission state unchanged.
            override fun onPermissionDenied() {

                val data = JSONObject()
                data["${scope}Authorized"] = false
                data["success"] = true
                data["message"] = "未授权权限"

                callback.invoke(data)
            }

        }, true, *permissions.toTypedArray())

    }
}
