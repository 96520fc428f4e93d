/*
 * Glide-based image loading helpers for ImageView, plus a rounded left-to-right gradient
 * background. Each loader returns early for an empty url or for an Activity context that is
 * already destroyed. It then builds a Glide request, adds placeholder and error drawables only for
 * a resource id other than -1, and loads into the view itself. For bitmaps it loads into a custom
 * target that can pass the bitmap to a callback instead.
 */
package com.cytavel.vehicle.ui.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.publicbundle.logger.Logger2

/**
 * 加载图片
 */
fun ImageView.loadImage(url: String, @DrawableRes placeholder: Int = -1) {
    if (url.isNotEmpty() && null != context) {
        // Glide.with throws for a destroyed Activity, so the load is skipped instead.
        if (context is Activity && (context as Activity).isDestroyed) return
        val builder = Glide.with(context).load(url)
        // -1 means no placeholder, and the same drawable serves for both loading and failure.
        if (placeholder != -1) builder.placeholder(placeholder).error(placeholder)
        builder.into(this)
    }
}

/**
 * 加载Gif图片
 * @param url 图片地址
 * @param placeholder 占位图
 */
fun ImageView.loadGif(url: String, @DrawableRes placeholder: Int = -1) {
    if (url.isNotEmpty() && null != context) {
        if (context is Activity && (context as Activity).isDestroyed) return
        val builder = Glide.with(context).asGif().load(url)
        if (placeholder != -1) builder.placeholder(placeholder).error(placeholder)
        builder.into(this)
    }
}

fun ImageView.setGradientBackground(
    @ColorInt startColor: Int?,
    @ColorInt endColor: Int?
) {
    // If either color is missing, the current drawable stays in place.
    if (null == startColor || null == endColor || null == context) return
    if (context is Activity && (context as Activity).isDestroyed) return
    val colors = intArrayOf(startColor, endColor)
    setImageDrawable(GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        colors
    ).apply {
        gradientType = GradientDrawable.LINEAR_GRADIENT
        shape = GradientDrawable.RECTANGLE
        // The corner radius is read in pixels from a dimension resource.
        cornerRadius = resources.getDimension(R.dimen.hmui_size_12dp)
    })
}

/**
 * 加载图片Bitmap
 */
fun ImageView.loadBitmap(
    url: String,
    @DrawableRes placeholder: Int = -1,
    onLoaded: ((bitmap: Bitmap) -> Unit)? = null
) {
    // Like loadImage, this path does not call Glide.with for an Activity that is already
    // destroyed.
    if (url.isEmpty()) {
        Logger2.warn("ImageViewExtensions", "The image url is null.")
        return
    }
    if (context is Activity && (context as Activity).isDestroyed) return
    val builder = Glide.with(context).asBitmap().load(url)
    if (placeholder != -1) builder.placeholder(placeholder).error(placeholder)
    // The anonymous target is not bound to the view, so Glide does not size or cancel it as it
    // would with into(this).
    builder.into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
            // With a callback the view is never written, so clearing leaves it alone; without one
            // the placeholder replaces the released bitmap.
            if (onLoaded == null) setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: Bitmap, glideAnimation: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            if (onLoaded == null) {
                setImageBitmap(resource)
            } else {
                // When a callback is given, it receives the bitmap and the view is not updated.
                onLoaded.invoke(resource)
            }
        }
    })
}
