/*
 * Saves a bitmap as a JPEG in the public DCIM/Camera folder, then asks the media scanner to index
 * the file. successCallback runs only after both steps finish without an exception. Errors are
 * logged and not rethrown, so on failure the caller gets no callback.
 */
package com.cytavel.userbundle.business.medal.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import com.cytavel.android.component.logger.core.Logger2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapSaver {
    fun saveBitmap(context: Context, bitmap: Bitmap?, successCallback: () -> Unit) {
        if (bitmap == null) {
            return
        }
        var fos: FileOutputStream? = null
        try {
            val dir =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
            if (!dir.exists()) {
                dir.mkdir()
            }
            // The file name is the current time in milliseconds plus ".jpg", so two saves in the
            // same millisecond target the same file.
            val fileName: String = System.currentTimeMillis().toString() + ".jpg"
            val file = File(dir, fileName)
            fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            // 保存完毕后通知系统媒体库更新
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            )

            successCallback()
        } catch (e: Exception) {
            Logger2.e(e.toString())
        } finally {
            // Closing in finally releases the stream on both the success and error paths, and any
            // IOException from close is swallowed.
            try {
                fos?.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
