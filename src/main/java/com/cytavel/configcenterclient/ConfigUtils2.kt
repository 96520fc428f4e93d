/*
 * Provides an MD5 hex helper and two main-thread diagnostics. The diagnostics run only while
 * ConfigLogger.enabled is true. They compare the current thread with the main looper's thread and
 * log an error when the two match. warnMainThreadCall also prints a stack trace that shows the
 * caller.
 */
package com.cytavel.configcenterclient

import android.os.Looper
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ConfigUtils2 {
    companion object ConfigUtilsCompanion {
        @JvmStatic
        fun md5(input: String?): String {
            // Null and empty input both return an empty string, so the !! below cannot fail.
            if (TextUtils.isEmpty(input)) {
                return ""
            }
            try {
                // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
                val messageDigest = MessageDigest.getInstance("MD5")
                // 输入的字符串转换成字节数组
                val inputByteArray = input!!.toByteArray()
                // inputByteArray是输入字符串转换得到的字节数组
                val resultByteArray = messageDigest.digest(inputByteArray)
                // 每个字节转换成两位十六进制字符串
                val sb = StringBuffer()
                for (b in resultByteArray) {
                    // Masking with 0xff turns a negative byte such as -1 into 255 instead of a
                    // sign-extended int, so toHexString gives "ff".
                    var hex = Integer.toHexString(b.toInt() and 0xff)
                    // A small value such as 10 gives "a", so the leading zero keeps every byte at
                    // two characters and the whole result at 32.
                    if (hex.length < 2) {
                        hex = "0$hex"
                    }
                    sb.append(hex)
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                // Returns an empty string when MD5 is unavailable, the same result as for empty
                // input.
                return ""
            }
        }

        @JvmStatic
        fun checkMainThread(className: String, methodName: String) {
            if (!ConfigLogger.enabled) {
                //日志关闭时，不进行检查
                return
            }
            if (isMainThread()) {
                //当前正在主线程
                val errorMsg =
                    "请不要在主线程调用 $className.$methodName 方法, 该方法内部设计到数据库操作，可能会阻塞UI线程"
                ConfigLogger.error("ConfigCenterManager", errorMsg)
            }
        }

        @JvmStatic
        fun warnMainThreadCall(methodName: String, key: String) {
            if (!ConfigLogger.enabled) {
                //日志关闭时，不进行检查
                return
            }
            if (isMainThread()) {
                //当前正在主线程
                ConfigLogger.error(
                    "ConfigCenterManager",
                    "请不要在主线程调用 $methodName 方法, key: $key 该方法内部设计到数据库操作，可能会阻塞UI线程"
                )
                // The throwable is never thrown; printing it records the call path that reached
                // this method on the main thread.
                Throwable().printStackTrace()
            }
        }

        private fun isMainThread(): Boolean {
            val mainLooper = Looper.getMainLooper()
            return mainLooper.thread === Thread.currentThread()
        }
    }
}
