/*
 * Groups helpers that share no state: Glide bitmap loading into a callback, short count labels, a
 * blocking OkHttp download to a file, URI path extraction and MD5 hex digests.
 */
package com.eltatra.support.scope.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.OkHttpClient
import okhttp3.Request

object ImageLoader {

    /**
     * The callback gets null at once for a null or empty url. Otherwise it gets the bitmap, or
     * null when BitmapTarget reports its first failure.
     */
    fun loadBitmap(context: Context, url: String?, callback: (Bitmap?) -> Unit){
        if (url.isNullOrEmpty()){
            callback.invoke(null)
            return
        }
        Glide.with(context).asBitmap().load(url).into(BitmapTarget{callback(it)})
    }

    class BitmapTarget(private val callback: (Bitmap?) -> Unit) : FailOnceBitmapTarget() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback(resource)
        }

        override fun onFirstLoadFailed() {
            callback(null)
        }
    }

    fun formatCount(count: Int): String {
        return when {
            count >= 10000 -> {
                // 大于等于1万，换算成以1W为单位的字符串显示，精确为小数点后一位
                val units = Math.floor(count / 10000.0 * 10) / 10
                val formattedUnits = String.format("%.1f", units)
                "${formattedUnits}W".replace(".0W", "W")
            }

            count >= 1000 -> {
                // 大于等于1千，换算成以1K为单位的字符串显示，精确为小数点后一位
                val units = Math.floor(count / 1000.0 * 10) / 10
                val formattedUnits = String.format("%.1f", units)
                "${formattedUnits}K".replace(".0K", "K")
            }

            else -> {
                // 小于1千，直接显示实际数值字符串
                count.toString()
            }
        }
    }

    // 下载文件
    fun downloadFile(url: String?, file: File): Boolean {
        // Blocks the calling thread. Only an IOException, including the one thrown for a
        // non-successful status, yields false; other exceptions reach the caller.
        try {
            if (url == null) return false
            val client = OkHttpClient()
            // 发送请求
            val request = Request.Builder()
                .url(url)
                .build()
            // 下载文件并保存到指定路径
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")

                response.body()!!.byteStream().use { `is` ->
                    FileOutputStream(file).use { fos ->
                        val buf = ByteArray(2048)
                        var len: Int
                        // Each read fills up to 2048 bytes, and only len of them are written,
                        // until read returns -1 at the end of the stream.
                        while (`is`.read(buf).also { len = it } != -1) {
                            fos.write(buf, 0, len)
                        }
                    }
                }
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("rover", "mm = ${Log.getStackTraceString(e)}")
            return false
        }
    }

    fun parsePath(url: String): String? {
        return try {
            val uri = Uri.parse(url)
            uri.path
        } catch (e: Exception) {
            null
        }
    }

    fun md5(string: String): String? {
        return if (TextUtils.isEmpty(string)) {
            null
        } else try {
            val bytes = MessageDigest.getInstance("MD5").digest(string.toByteArray())
            var ret = ""
            for (b: Byte in bytes) {
                // Masking with 0xff maps negative bytes into 0..255, and single digits get a
                // leading zero, so the 16-byte digest becomes 32 lowercase hex characters; empty
                // input gives null.
                var hex = Integer.toHexString(b.toInt() and 0xff)
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                ret += hex
            }
            ret
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }


}
