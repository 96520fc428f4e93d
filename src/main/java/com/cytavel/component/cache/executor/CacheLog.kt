package com.cytavel.component.cache.executor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream

/**
 * Provides debug logging under the HelloCache tag and converts bitmaps to and from Base64 text.
 */
internal object CacheLog {

    /**
     * Returns the object itself so that log calls can be chained.
     */
    fun log(msg: String): CacheLog {
        Log.d("HelloCache", msg)
        return this
    }

    fun encode(bitmap: Bitmap): String? {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArrayImage = baos.toByteArray()
        // Logs the byte count of the encoded image.
        Log.d("HelloCache", "${byteArrayImage.size}")
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
    }

    /**
     * Any failure while decoding or building the bitmap yields null instead of an exception.
     */
    fun decode(data: String?): Bitmap? = try {
        val imageBytes = Base64.decode(data, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    } catch (e: Exception) {
        e.message
        null
    }

}
