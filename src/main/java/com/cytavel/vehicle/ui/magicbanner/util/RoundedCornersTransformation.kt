/*
 * Glide bitmap transformation that redraws the source at its own size, with each corner rounded by
 * its own radius. transform paints the source through a shader into a pooled bitmap, inside a
 * rounded path. equals and hashCode compare the four radii for Glide's memory cache.
 * updateDiskCacheKey feeds a string built from the radii to the disk cache key.
 */
package com.cytavel.vehicle.ui.magicbanner.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide 圆角
 */
class RoundedCornersTransformation constructor(
    var leftTop:  Float      = 0f,
    var rightTop:  Float     = 0f,
    var leftBottom: Float     = 0f,
    var rightBottom: Float     = 0f) : BitmapTransformation() {


    /**
     * Single-radius form: RoundedCornersTransformation(8f) sets all four corners to 8f.
     */
    constructor(radius: Float) : this(radius, radius, radius, radius)

    // 缓存 key 包含构造时的四个圆角值
    private val      id               = "com.cytavel.vehicle.ui.magicbanner$leftTop$rightTop$leftBottom$rightBottom"
    private val      idBytes          = id.toByteArray(Key.CHARSET)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width      = toTransform.width
        val height     = toTransform.height

        // The output keeps the source width and height; outWidth and outHeight are not used.
        val bitmap     = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas     = Canvas(bitmap)
        val paint      = Paint()
        paint.isAntiAlias = true
        paint.shader   = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val rectF      = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so each value fills two slots.
        val radii      = FloatArray(8)
        radii[0]  = leftTop   //top-left 左上
        radii[1]  = leftTop
        radii[2]  = rightTop  //top-right 右上
        radii[3]  = rightTop
        radii[4]  = rightBottom    //bottom-right 右下
        radii[5]  = rightBottom
        radii[6]  = leftBottom     //bottom-left 左下
        radii[7]  = leftBottom

        val path       = Path()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return bitmap
    }

    /**
     * Two instances with the same four radii are equal, so Glide can reuse each other's cached
     * results.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is RoundedCornersTransformation -> leftTop == other.leftTop && rightTop == other.rightTop && leftBottom == other.leftBottom && rightBottom == other.rightBottom
            else -> false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode() + leftTop.hashCode() + rightTop.hashCode() + leftBottom.hashCode() + rightBottom.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
