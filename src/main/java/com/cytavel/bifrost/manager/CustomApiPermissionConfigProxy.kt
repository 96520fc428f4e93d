/*
 * Gives the mini-program container its mapping from APIs to permission scopes, and copies Android
 * permissions already granted into the container's permission state. initConfig must run first: it
 * fills the shared configMap with localized dialog texts and API lists, which getConfigurationList
 * flattens into Config entries and CustomPermissionDialog reads by scope name. checkPermission
 * records the app id, then marks each scope whose Android permissions are all held as granted.
 * appDialogConfig holds dialog text overrides for each app id.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.util.Log
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.service.LocalAuthPermissionManager
import com.hello.rover.R
import com.mpaas.mriver.base.permission.Config
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.yanzhenjie.permission.AndPermission

class CustomApiPermissionConfigProxy : ApiPermissionConfigProxy {
    companion object {
        /**
         * Maps a scope name to its dialog texts and API names; only initConfig writes it.
         */
        val configMap = mutableMapOf<String, PermissionConfig>()
        /**
         * A second call for the same app id replaces its earlier override map.
         */
        val appDialogConfig = mutableMapOf<String, HashMap<String, PermissionConfig>>()

        /**
         * Lists the Android permissions a scope needs; scopes with empty arrays are never marked
         * granted by checkPermission.
         */
        private val scopeMap = mutableMapOf<String, Array<String>>().apply {
            put("camera", arrayOf("android.permission.CAMERA"))
            put("album", arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"))
            put("location", arrayOf("android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"))
            put("audioRecord", arrayOf("android.permission.RECORD_AUDIO"))
            put("file", arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"))
            put("bluetooth", arrayOf())
            put("contact", arrayOf())
            put("mainCity", arrayOf())
            put("clipBoard", arrayOf())
            put("ta_tb_auth", arrayOf())
            put("alirun", arrayOf())
            put("invoiceTitle", arrayOf()) // 发票抬头
            put("address", arrayOf()) // 地址信息
            put("userInfo", arrayOf()) // 用户信息
        }

        fun initConfig(context: Context) {
            Log.d("ConfigProxy", "initConfig")
            // Clearing first lets a repeat call rebuild every entry from the context's current
            // strings.
            configMap.clear()

            // camera
            val cameraTitle = context.getString(R.string.permission_title_camera)
            val cameraContent = context.getString(R.string.permission_desc_camera)
            val scan = arrayOf("scan")

            // Only camera, album, location, audioRecord and file get entries, so the other scopes
            // in scopeMap produce no Config.
            configMap["camera"] = PermissionConfig(cameraTitle, cameraContent, scan)

            val storageTitle = context.getString(R.string.permission_title_storage)
            val storageContent = context.getString(R.string.permission_desc_storage)
            val image = arrayOf("saveImage", "saveVideosToPhotosAlbum")
            configMap["album"] = PermissionConfig(storageTitle, storageContent, image)

            val locationTitle = context.getString(R.string.permission_title_location)
            val locationContent = context.getString(R.string.bifrost_permission_location)
            val location = arrayOf("getLocation", "getCurrentLocation")
            configMap["location"] = PermissionConfig(locationTitle, locationContent, location)

            val audioTitle = context.getString(R.string.permission_title_audio)
            val audioContent = context.getString(R.string.permission_desc_audio)
            val audio = arrayOf("startAudioRecord")
            configMap["audioRecord"] = PermissionConfig(audioTitle, audioContent, audio)

            val fileTitle = context.getString(R.string.permission_title_storage)
            val fileContent = context.getString(R.string.permission_desc_storage)
            val file = arrayOf("saveFile", "getFileInfo")
            configMap["file"] = PermissionConfig(fileTitle, fileContent, file)

        }


        /**
         * Set by CustomAuthDialogProxy when a permission is intercepted; CustomPermissionDialog
         * uses it to pick overrides from appDialogConfig.
         */
        var currentAppId: String? = null
        /**
         * Remembered so the overload that takes only a context can repeat the last check.
         */
        private var lastAppId: String? = null

        fun checkPermission(appId: String?, context: Context) {
            if (appId.isNullOrEmpty()) {
                return
            }
            // Returns before recording the app id if initConfig has not run, so the overload
            // without an app id then does nothing.
            if (configMap.isEmpty()) {
                return
            }
            Log.d("ConfigProxy", "checkPermission")

            lastAppId = appId
            val config = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
            scopeMap.forEach { (scope, permissions) ->
                if (permissions.isNotEmpty() && AndPermission.hasPermissions(context, *permissions)) {
                    config.setPermissionState(appId, "scope.$scope", true)
                }
            }
        }

        fun checkPermission(context: Context) {
            checkPermission(lastAppId, context)
        }

        fun initAppDialogConfig(appId: String, config : HashMap<String, PermissionConfig> ) {
            appDialogConfig[appId] = config
        }
    }



    /**
     * Each API becomes its own Config, with the scope name in both of the last two slots; album,
     * for example, yields two entries, saveImage and saveVideosToPhotosAlbum.
     */
    override fun getConfigurationList(): List<Config> {
        val configs = mutableListOf<Config>()
        configMap.forEach { (key, value) ->
            value.api.forEach { api ->
                configs.add(
                    Config(
                        api,
                        key,
                        key
                    )
                )
            }
        }
        // Runs on every configuration request and edits the library's map in place.
        fixBluetooth()
        return configs
    }

    // 从蓝牙相关 API 所需的权限中去掉 BLUETOOTH 和 BLUETOOTH_ADMIN
    private fun fixBluetooth() {
        // Values are looked up by API name and reassigned in place, so later lookups see the
        // filtered arrays.
        val list = LocalAuthPermissionManager.b_3
        val keyCallBack: (key: String) -> Unit = { key ->
            val api = list[key]
            if(!api.isNullOrEmpty()) {
                val permissions = mutableListOf<String>()
                api.forEach {
                    if (it != "android.permission.BLUETOOTH" && it != "android.permission.BLUETOOTH_ADMIN") {
                        permissions.add(it)
                    }

                }
                list[key] = permissions.toTypedArray()
            }
        }
        keyCallBack("enableBluetooth")
        keyCallBack("connectBLEDevice")
        keyCallBack("openBluetoothAdapter")

        keyCallBack("getBeacons")
    }


}
