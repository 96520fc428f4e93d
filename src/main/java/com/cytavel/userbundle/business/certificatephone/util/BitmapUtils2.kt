package com.cytavel.userbundle.business.certificatephone.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** Bitmaps of the ID-card photos: the camera's preview frame, files picked or taken, and saving. */
object BitmapUtils2 {

    /** A camera preview frame (NV21, width x height) as a bitmap; null if it cannot be decoded. */
    @JvmStatic
    fun decodePreviewFrame(data: ByteArray, width: Int, height: Int): Bitmap? {
        val out = ByteArrayOutputStream()
        if (!YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 100, out)) {
            return null
        }
        val jpeg = out.toByteArray()
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
    }

    /** No bitmap to use: none, recycled, or without pixels. */
    @JvmStatic
    fun isEmpty(bitmap: Bitmap?): Boolean =
        bitmap == null || bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0

    /** Writes the bitmap to path in the format; false if it is empty or the file cannot be written. */
    @JvmStatic
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat): Boolean {
        if (isEmpty(bitmap)) return false
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap!!.compress(format, 100, it) }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The image file at path, scaled down by a power of two while it stays at least
     * reqWidth x reqHeight; null if it cannot be read.
     */
    @JvmStatic
    fun decodeBitmap(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
