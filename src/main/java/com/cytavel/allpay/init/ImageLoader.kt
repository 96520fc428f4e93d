/*
 * Loads an image into an ImageView, or returns it as a nullable Drawable; the url may be null.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ImageLoader {
    fun loadImage(context: Context, url: String?, imageView: ImageView)

    fun loadDrawable(context: Context, url: String?): Drawable?
}
