/*
 * Helpers that turn captcha images sent as Base64 text into bitmaps, plus activity and network
 * checks. decodeBase64 strips a PNG data-URI prefix and decodes the rest to bytes.
 * decodeImageAsync hands those bytes to decodeBitmap on the IO dispatcher, where Glide loads them
 * with a blocking get. Each decoding step returns null instead of throwing, so callers test for
 * null.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.scope.ScopeHolder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.jvm.JvmStatic

/**
 * 验证码图片解码工具
 */
class CaptchaImageUtils {
    companion object{
        /**
         * 解码
         */
        @JvmStatic
        fun decodeBase64(base64Data: String): ByteArray? {
            // Empty input gives null. Malformed Base64 makes decode throw, and the catch also
            // turns that into null.
            return if (TextUtils.isEmpty(base64Data)) {
                null
            } else try {
                val pureBase64Encoded = base64Data.replace("data:image/png;base64,", "")
                Base64.decode(pureBase64Encoded, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * 异步解码
         */
        @JvmStatic
        fun decodeImageAsync(activity: Activity, coroutine: ScopeHolder, imageByteArray: ByteArray): Deferred<Bitmap?>  {
            // This runs in the caller's scope on the IO dispatcher because decodeBitmap blocks
            // until Glide finishes.
            return coroutine.async(Dispatchers.IO) {
                val bitmap = decodeBitmap(imageByteArray, activity)
                return@async bitmap
            }
        }


        /**
         * 解码
         */
        fun decodeBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            var bitmap: Bitmap? = null
            return try {
                // submit().get() waits for the load, so this must not run on the main thread. Any
                // load failure yields null.
                bitmap = Glide.with(context).asBitmap().load(byteArray).submit().get()
                bitmap
            } catch (e: java.lang.Exception) {
                null
            }
        }

        @JvmStatic
        fun isActivityAlive(activity: Activity): Boolean {
            return activity.isDestroyed || activity.isFinishing
        }

        /**
         * 检查网络是否连接
         */
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                val networkInfo = connectivityManager.activeNetworkInfo
                // The result is true only when the service exists and an active network is
                // connected and in the CONNECTED state; every other case falls through to false.
                if (networkInfo != null && networkInfo.isConnected) {
                    val state = networkInfo.state
                    if (state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
