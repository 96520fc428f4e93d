package com.cytavel.advflowbundle.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.alibaba.fastjson.JSONObject

/**
 * The app and device description sent with attribution reports, as JSON.
 */
object AppInfoUtil2 {

    fun getAppInfo(context: Context): String {
        val json = JSONObject()
        json["packageName"] = context.packageName
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            json["versionName"] = info.versionName
            json["firstInstallTime"] = info.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
        }
        json["manufacturer"] = Build.MANUFACTURER
        json["model"] = Build.MODEL
        json["osVersion"] = Build.VERSION.RELEASE
        return json.toJSONString()
    }
}
