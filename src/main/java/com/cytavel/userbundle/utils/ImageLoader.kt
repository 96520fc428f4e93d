package com.cytavel.userbundle.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.a.e
import com.bumptech.glideMock.request.b.f

object ImageLoader {
    fun loadImageInto(targetView: TextView?, url: String?) {
        // Blank URLs are skipped, so an earlier top drawable stays in place.
        if (targetView == null || url == null || url.isBlank()) return
        try {
            Glide.with(targetView)
                .b(url)
                .a(DrawableTarget(targetView))
        } catch (e: Exception) {
        }
    }

    /**
     * The loaded drawable becomes the top compound drawable with its intrinsic bounds.
     */
    private class DrawableTarget(private val view: TextView) : e<Drawable>() {
        override fun a(resource: Drawable, transition: f<in Drawable>?) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
        }

        /**
         * Clearing leaves the current drawable in place.
         */
        override fun c(placeholder: Drawable?) = Unit
    }
}
