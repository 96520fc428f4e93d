/*
 * Contract for loading any image source into an ImageView; placeholder and error drawable are
 * optional.
 */
package com.eltatra.business.map.imageviewer.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ImageLoader {
    fun loadImage(
        imageView: ImageView,
        source: Any?,
        placeholder: Drawable? = null,
        error: Drawable? = null
    )
}
