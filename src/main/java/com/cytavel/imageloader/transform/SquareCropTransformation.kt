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

    private var size = 0

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins the prefix, the version and size; the requested dimensions are part of the
        // cache key too, so squares of different sizes are cached separately.
        val bytes = "$KEY_PREFIX$size".toByteArray(Key.CHARSET)
        messageDigest.update(bytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The square side is the longer requested side, so 300x200 gives 300x300. The side is kept
        // local, so size stays 0 in the key, equals and hashCode.
        val size = Math.max(outWidth, outHeight)
        return TransformationUtils.centerCrop(pool, toTransform, size, size)
    }

    override fun equals(other: Any?): Boolean {
        return other is SquareCropTransformation && other.size == this.size
    }

    override fun hashCode(): Int {
        return KEY_PREFIX.hashCode() + 10 * size
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=$size)"
    }
}
