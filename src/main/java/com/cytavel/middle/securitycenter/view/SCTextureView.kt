/*
 * Applies a one-time center-crop transform so that content of a given source size fills this
 * TextureView without distortion, scaling up along one axis and centering the overflow.
 */
package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.util.AttributeSet
import android.view.TextureView

class SCTextureView @JvmOverloads constructor(context: Context,
                                              attrs : AttributeSet? = null,
                                              defStyle: Int = 0)
    : TextureView(context, attrs, defStyle) {
    private var hasResize = false

    fun calculateSurfaceHolderTransform(targetSize: Point?) {
        // Posting delays the work until after layout, when width and height are known. If the view
        // is unmeasured or the size is null, the call is dropped with no retry; after one success,
        // later calls do nothing.
        post(Runnable {
            if (hasResize) return@Runnable
            targetSize ?: return@Runnable
            if (height <= 0 || width <= 0) return@Runnable
            // targetSize.x is treated as the source height and y as its width.
            val sourceHeight: Int = targetSize.x
            val sourceWidth: Int = targetSize.y

            val sourceRatio = sourceWidth.toFloat() / sourceHeight
            val previewRatio = width.toFloat() / height
            var scaleX = 1f
            var scaleY = 1f
            // For example, with a 1080×1080 view (ratio 1) and source ratio 0.5625, scaleY =
            // 1.778, so scaledHeight = 1920 and dy = −420, cropping the top and bottom equally.
            if (previewRatio < sourceRatio) {
                scaleX = sourceRatio / previewRatio
            } else {
                scaleY = previewRatio / sourceRatio
            }

            val scaledWidth = width * scaleX
            val scaledHeight = height * scaleY

            val dx = (width - scaledWidth) / 2
            val dy = (height - scaledHeight) / 2

            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)
            matrix.postTranslate(dx, dy)
            setTransform(matrix)

            hasResize = true
        })
    }
}
