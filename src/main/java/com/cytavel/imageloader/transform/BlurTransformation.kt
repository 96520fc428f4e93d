/*
 * Blurs a Glide bitmap with RenderScript's intrinsic blur. The source is copied, wrapped in an
 * input allocation, and blurred into a second allocation of the same type. That result is copied
 * back over the copy, which is returned at the source's own size whatever output size was
 * requested.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.cytavel.imageloader.AppContextHolder
import java.security.MessageDigest

class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool, toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The mutable ARGB_8888 copy leaves the source untouched and is also the destination of
        // the final copyTo.
        val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val rs = RenderScript.create(AppContextHolder.application())
        val overlayAlloc = Allocation.createFromBitmap(
            rs,
            bitmap,
            Allocation.MipmapControl.MIPMAP_FULL,
            Allocation.USAGE_SHARED
        )
        val outBuf = Allocation.createTyped(rs, overlayAlloc.type)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            theIntrinsic.setInput(overlayAlloc)
            // Set the blur radius
            theIntrinsic.setRadius(radius.toFloat())
            theIntrinsic.forEach(outBuf)
            theIntrinsic.destroy()
        }
        outBuf.copyTo(bitmap)
        outBuf.destroy()
        overlayAlloc.destroy()
        rs.destroy()
        return bitmap

    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the key, so cached results for radius 10 and radius 25 stay
        // separate.
        messageDigest.update("blur transformation$radius".toByteArray())
    }
}
