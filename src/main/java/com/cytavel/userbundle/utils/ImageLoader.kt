/*
 * Loads a remote image with Glide and sets it as the top compound drawable of a TextView, so the
 * text stays in place. Null or blank input is ignored, and exceptions thrown while starting the
 * request are swallowed.
 */
package com.cytavel.userbundle.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object ImageLoader {
    fun loadImageInto(targetView: TextView?, url: String?) {
        if (targetView == null || url == null || url.isBlank()) return
        try {
            Glide.with(targetView)
                .load(url)
                .into(DrawableTarget(targetView))
        } catch (e: Exception) {
        }
    }

    private class DrawableTarget(private val view: TextView) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
        }

        /**
         * Nothing is removed when the request is cleared, so the last drawable stays on the view.
         */
        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }
}
