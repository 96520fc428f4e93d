/*
 * Writes timestamps and flags into the DeviceInfoStore preferences file and turns SDK return codes
 * into readable text; a null context is ignored.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import com.cytavel.deviceinfo.util.DeviceInfoStore

object InitTracker {

    fun markReadFromCache(context: Context?) {
        if (context == null) return
        DeviceInfoStore.getPrefs(context).edit().putBoolean("readFromCache", true).apply()
    }

    /** 记录开始调用 [MdidSdkHelper.InitSdk] 的时间 */
    fun recordInitTime(context: Context?) {
        if (context == null) return
        // The time is stored as an epoch-milliseconds string; apply writes asynchronously.
        DeviceInfoStore.getPrefs(context).edit()
            .putString("oaidSdkInitTime", System.currentTimeMillis().toString())
            .apply()
    }

    fun recordInitEndTime(context: Context?) {
        if (context == null) return
        DeviceInfoStore.getPrefs(context).edit()
            .putString("oaidSdkInitEndTime", System.currentTimeMillis().toString())
            .apply()
    }

    /** 将 SDK 返回码转换为说明文字 */
    fun codeToMessage(code: Int?): String {
        // These are the codes initSdk stores in cachedResult; 1 is the code initSdk sets itself
        // when initialization throws, and null or any other value gets the generic text.
        return when (code) {
            1008612 -> "不支持的设备"
            1008613 -> "加载配置文件出错"
            1008611 -> "不支持的厂商"
            1008615 -> "sdk 调用出错"
            1008616 -> "证书未初始化或证书无效"
            1 -> "初始化失败"
            1008610 -> "调用成功，获取接口是同步的"
            1008614 -> "调用成功，获取接口是异步的"
            else -> "sdk 其他原因"
        }
    }
}
