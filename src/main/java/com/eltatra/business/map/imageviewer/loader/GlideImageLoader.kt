/*
 * Loads an image source into an ImageView with Glide, showing the placeholder while loading and
 * the error drawable on failure. An ImageSourceProvider is unwrapped recursively until a plain
 * source remains for Glide.
 */
package com.eltatra.business.map.imageviewer.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.eltatra.business.map.imageviewer.ImageSourceProvider

class GlideImageLoader : ImageLoader {
    override fun loadImage(
        imageView: ImageView,
        source: Any?,
        placeholder: Drawable?,
        error: Drawable?
    ) {
        if (source is ImageSourceProvider) {
            // fetch nested image source
            loadImage(imageView, source.getImageSource(), placeholder, error)
        } else {
            Glide.with(imageView.context)
                .load(source)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
        }
    }
}
