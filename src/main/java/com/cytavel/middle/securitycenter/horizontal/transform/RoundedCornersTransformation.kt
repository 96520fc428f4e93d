/*
 * A Glide bitmap transformation that draws the image into a same-sized ARGB_8888 bitmap with
 * rounded corners. transform calls roundCorners, which takes a bitmap from Glide's pool or creates
 * one. It then paints a rounded rectangle filled by a clamped BitmapShader of the source. The disk
 * cache key is the class name followed by the radius, so each radius is cached separately.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedCornersTransformation(context: Context?, val radius: Int) : BitmapTransformation() {
    fun getId(): String? {
        return javaClass.name + Math.round(radius.toDouble())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return roundCorners(pool, toTransform)!!
    }

    private fun roundCorners(pool: BitmapPool?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // A pool bitmap is reused when one of the same size and config is available.
        var result = pool?.get(bitmap!!.width, bitmap!!.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(bitmap!!.width, bitmap!!.height, Bitmap.Config.ARGB_8888)
        }
        var canvas: Canvas? = null
        if (result != null) {
            canvas = Canvas(result!!)
        }
        val paint = Paint()
        paint.shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rect = RectF(0f, 0f, bitmap!!.width.toFloat(), bitmap!!.height.toFloat())
        // radius is used for both corner axes; areas outside the rounded rectangle stay unpainted.
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result

    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId()!!.toByteArray())
    }
}
