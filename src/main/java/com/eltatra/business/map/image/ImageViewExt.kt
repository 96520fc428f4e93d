/*
 * Adds Glide-backed ImageView loaders: some fix the decode size, some add placeholder and error
 * drawables, and two set a height from the loaded image's aspect ratio. The ratio is height
 * divided by width, with 9:16 used when loading fails or the drawable reports no intrinsic size.
 * loadWithAspectRatio resizes the given container through a posted task. loadScaledToWidth resizes
 * this view itself, right away, from the screen width.
 */
package com.eltatra.business.map.image

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.rover.R

fun ImageView.loadResized(model: Any?, targetWidth: Int = width, targetHeight: Int = height) {
    // A non-positive size, such as 0 before layout, becomes SIZE_ORIGINAL, so Glide decodes that
    // dimension at full size.
    Glide.with(context).load(model).override(
        if (targetWidth > 0) (targetWidth) else Target.SIZE_ORIGINAL,
        if (targetHeight > 0) (targetHeight) else Target.SIZE_ORIGINAL
    ).into(this)
}

fun ImageView.loadResizedWithPlaceholders(
    model: Any?,
    targetWidth: Int = width,
    targetHeight: Int = height,
    placeholderRes: Int = 0,
    errorRes: Int = 0
) {
    val request = Glide.with(context).load(model).override(
        if (targetWidth > 0) targetWidth else Target.SIZE_ORIGINAL,
        if (targetHeight > 0) targetHeight else Target.SIZE_ORIGINAL
    )
    // A resource id of 0 means no placeholder or error drawable is set.
    if (placeholderRes != 0) request.placeholder(placeholderRes)
    if (errorRes != 0) request.error(errorRes)
    request.into(this)
}

fun ImageView.loadWithPlaceholder(
    model: Any?,
    placeholderRes: Int = R.mipmap.rover_tips_bg,
    errorRes: Int = R.mipmap.rover_tips_bg
) {
    val request = Glide.with(context).load(model)
    if (placeholderRes != 0) request.placeholder(placeholderRes)
    if (errorRes != 0) request.error(errorRes)
    request.into(this)
}

fun ImageView.loadWithAspectRatio(
    url: String,
    container: ViewGroup,
    horizontalPaddingPx: Int = ViewUtils.dpToPx(32),
    fallbackRatio: Float = 9f / 16f,
    onLoaded: (() -> Unit)? = null
) {
    Glide.with(context)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // On failure the container still gets a height from the fallback ratio, e.g. width
                // 1080 minus padding 96 is 984 px, and 984 × 9/16 gives 553 px; returning false
                // lets Glide go on with its normal failure handling.
                postHeightByRatio(container, container.width - horizontalPaddingPx, fallbackRatio)
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                resource?.let { drawable ->
                    val ratio = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                        // Height over width, e.g. a 1600x900 image gives 900/1600 = 0.5625.
                        drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth
                    } else {
                        fallbackRatio
                    }
                    postHeightByRatio(container, container.width - horizontalPaddingPx, ratio)
                }
                // onLoaded runs only on the success path, even when resource is null and no height
                // was posted.
                onLoaded?.invoke()
                return false
            }
        })
        .into(this)
}

fun ImageView.loadScaledToWidth(imageUrl: String, marginDp: Int = 0) {
    Glide.with(context)
        .load(imageUrl)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Failure uses 9:16 of the full screen width and ignores marginDp, e.g. 1080 px
                // wide gives 607 px.
                val defaultHeight = (resources.displayMetrics.widthPixels * 9f / 16f).toInt()
                layoutParams.height = defaultHeight
                requestLayout()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                resource?.let {
                    // The target width is the screen width minus marginDp in pixels; the height is
                    // that width times the image ratio.
                    val screenW = resources.displayMetrics.widthPixels - ViewUtils.dpToPx(marginDp)
                    val realW = it.intrinsicWidth
                    val realH = it.intrinsicHeight
                    val ratio = if (realW > 0 && realH > 0) realH.toFloat() / realW.toFloat() else 9f / 16f
                    layoutParams.height = (screenW * ratio).toInt()
                    // Assigning layoutParams to itself goes through View.setLayoutParams, which
                    // applies the changed height.
                    layoutParams = layoutParams
                    requestLayout()
                }
                return false
            }
        })
        .into(this)
}

private fun postHeightByRatio(container: View, width: Int, ratio: Float) {
    // The height change waits until the container's posted task runs; the width was computed by
    // the caller beforehand and is small or 0 if the container had not been laid out yet.
    container.post {
        val layoutParams = container.layoutParams
        layoutParams.height = (width * ratio).toInt()
        container.layoutParams = layoutParams
    }
}
