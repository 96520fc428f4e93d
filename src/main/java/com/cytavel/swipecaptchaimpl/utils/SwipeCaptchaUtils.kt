/*
 * Loads captcha images and checks the runtime environment. An image arrives either as a URL,
 * fetched on the IO dispatcher of a ScopeHolder the caller supplies, or as base64 text that is
 * turned into bytes and decoded through Glide in an async IO job the caller awaits. Failures on
 * these paths end as null rather than as an exception.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.scope.ScopeHolder
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 滑动验证码相关处理 工具类
 */
class SwipeCaptchaUtils {
    companion object {

        @JvmStatic
        suspend fun getBitmap(url: String?, scope: ScopeHolder): Bitmap? {
            // The caller suspends until the launched IO job resumes it with the decoded bitmap, or
            // with null if an IOException was thrown.
            return suspendCancellableCoroutine { ca ->
                scope.launch(Dispatchers.IO) {
                    var bitmap: Bitmap? = null
                    try {
                        val connection: URLConnection = URL(url).openConnection()
                        connection.connect()
                        val inputStream: InputStream = connection.getInputStream()
                        // use closes the stream after decoding; decodeStream returns null when the
                        // bytes are not an image.
                        bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    ca.resume(bitmap)
                }
            }

        }

        @JvmStatic
        fun convertBase64(base64Data: String): ByteArray? {
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }
            return try {
                // The PNG data-URI prefix is stripped first, so both bare base64 and data-URI
                // strings decode; invalid base64 gives null.
                Base64.decode(base64Data.replace("data:image/png;base64,", ""),Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }


        @JvmStatic
        public fun getImageBitMapJop(mContext:Activity , coroutine:ScopeHolder , imageByteArray:ByteArray): Deferred<Bitmap?> {
                // Runs on IO because getSyncBitmap blocks its thread until Glide finishes.
                return coroutine.async(Dispatchers.IO) { getSyncBitmap(imageByteArray, mContext) }
        }

        fun getSyncBitmap(byteArray: ByteArray, context: Context):Bitmap? {
            var imageBitmap: Bitmap? = null
            try {
                // submit().get() waits for the load to finish; any failure is swallowed and leaves
                // the result null.
                imageBitmap = Glide.with(context)
                    .asBitmap()
                    .load(byteArray)
                    .submit().get()
            } catch (e: Exception) {
            }
            return imageBitmap ?: null
        }

        //判断当前页面是否已经不存在 true 相当于不在主页面了。 false当前界面存在
        @JvmStatic
        fun checkActivityClose(mActivity:Activity):Boolean {
            return mActivity.isDestroyed || mActivity.isFinishing
        }

        fun isNetConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork: NetworkInfo?
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo()
                // True only when an active network exists and both its connected flag and its
                // state report CONNECTED.
                return activeNetwork != null && activeNetwork.isConnected() && (activeNetwork.getState() == NetworkInfo.State.CONNECTED)
            }
            return false
        }
    }

}
