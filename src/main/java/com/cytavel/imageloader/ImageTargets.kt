package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Targets that image requests load into.
 */
object ImageTargets {

    /**
     * Shows the drawable in the ImageView; an animated GIF plays loopCount times (-1 loops
     * forever, 0 keeps the count stored in the file).
     */
    class ImageTarget(view: ImageView, private val loopCount: Int) : DrawableImageViewTarget(view) {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource is GifDrawable) {
                resource.setLoopCount(loopCount)
            }
            super.onResourceReady(resource, transition)
        }
    }
}
