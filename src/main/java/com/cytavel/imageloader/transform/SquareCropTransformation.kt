package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class SquareCropTransformation : BitmapTransformation() {

    companion object {
        private const val VERSION = 1
        private val KEY_PREFIX = "jp.wasabeef.glide.transformations.CropSquareTransformation.$VERSION"

    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A fixed key (the trailing 0 keeps existing cache entries valid); Glide's resource key
        // already carries the requested dimensions, so squares of different sizes stay apart.
        val bytes = "${KEY_PREFIX}0".toByteArray(Key.CHARSET)
        messageDigest.update(bytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The square side is the longer requested side, so 300x200 gives 300x300.
        val size = Math.max(outWidth, outHeight)
        return TransformationUtils.centerCrop(pool, toTransform, size, size)
    }

    override fun equals(other: Any?): Boolean {
        return other is SquareCropTransformation
    }

    override fun hashCode(): Int {
        return KEY_PREFIX.hashCode()
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=0)"
    }
}
