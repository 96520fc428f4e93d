/*
 * A Glide bitmap transformation that rotates each image by a fixed angle. transform builds a
 * rotated copy with a Matrix and ignores the requested output size. updateDiskCacheKey hashes
 * getId, so results for different angles are cached apart; for example, 90f hashes rotate90.0.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RotateTransformation(context: Context?, private var rotationAngle: Float) : BitmapTransformation() {
    fun getId(): String {
        return "rotate${rotationAngle}"
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId().toByteArray())
    }
}
