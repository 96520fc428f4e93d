package com.cytavel.magiccube.parser.widget

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.cytavel.magiccube.parser.ActivityUtils

/**
 * Glide targets of an image node in adjust mode: the loaded image's own width / height becomes
 * the node's aspect ratio, the container lays it out again, then the image shows.
 */
internal open class AdjustContextTarget(
    private val widget: ImageWidget,
    imageView: ImageView
) : DrawableImageViewTarget(imageView) {

    /** False drops the result (the node went away meanwhile). */
    protected open fun accept(): Boolean = true

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (!accept()) return
        val w = resource.intrinsicWidth
        val h = resource.intrinsicHeight
        if (w > 0 && h > 0) {
            widget.getNodeAdapter()?.rootNode?.aspectRatio = w * 1f / h
            widget.markDirty()
        }
        super.onResourceReady(resource, transition)
    }
}

/** As [AdjustContextTarget], for an image shown in an Activity that must still be alive. */
internal class AdjustActivityTarget(widget: ImageWidget, imageView: ImageView) :
    AdjustContextTarget(widget, imageView) {

    override fun accept(): Boolean {
        val activity = view.context as? Activity ?: return true
        return !ActivityUtils.isActivityInvalid(activity)
    }
}

/** As [AdjustContextTarget], for a retried load: a view since given another url keeps that one. */
internal class AdjustRetryTarget(private val imageWidget: ImageWidget, private val url: String, imageView: ImageView) :
    AdjustContextTarget(imageWidget, imageView) {

    override fun accept(): Boolean = view.getTag(imageWidget.srcImageKey) == url
}

/** Failed loads of an image node are tried again (up to three attempts in all). */
internal fun hasEnableImageRetry(): Boolean = true
