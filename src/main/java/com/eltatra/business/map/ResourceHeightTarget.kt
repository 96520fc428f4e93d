package com.eltatra.business.map

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import kotlin.jvm.internal.Ref

/**
 * 按屏幕宽度等比换算图片高度，全部加载完成后回调最大高度
 */
class ResourceHeightTarget(
    private val widthPixels: Int,
    private val maxHeight: Ref.IntRef,
    private val loadedCount: Ref.IntRef,
    private val total: Int,
    private val callback: (maxHeight: Int) -> Unit
) : FailOnceBitmapTarget() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        measureBitmap(resource, glideAnimation)
    }

    override fun onFirstLoadFailed() {
        loadedCount.element++
        // When every image failed there is no height to give, so the layout keeps its own.
        if (loadedCount.element == total && maxHeight.element > 0) {
            callback.invoke(maxHeight.element)
        }
    }

    private fun measureBitmap(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        // Height is the screen width times the aspect ratio. For example, an 800x1200 image on a
        // 1080 px screen gives a rate of 1.5 and a height of 1620.
        val rate = resource.height / resource.width.toDouble()
        val height = (widthPixels * rate).toInt()
        if (height > maxHeight.element) {
            maxHeight.element = height
        }
        // Both onResourceReady and onFirstLoadFailed count. The callback fires exactly when the count
        // reaches total, so every image must finish, loaded or failed, for it to run; it does not
        // run when all of them failed.
        loadedCount.element++
        if (loadedCount.element == total) {
            callback.invoke(maxHeight.element)
        }
    }
}
