/*
 * Kotlin extensions that forward to ImageLoader and AsyncImageLoader. The ImageView helpers turn a
 * URL, resource id or options into an ImageRequestConfig and load it into the view. The
 * ImageRequestConfig helpers start an RxJava Observable load of a drawable, bitmap or GIF with the
 * given context.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import io.reactivex.Observable

fun ImageView.loadUrl(url: String?) = ImageLoader.loadUrlInto(url, this)

fun ImageView.loadResource(resId: Int) = ImageLoader.loadResourceInto(resId, this)

fun ImageView.loadStrategy(strategy: ImageRequestConfig) =
    ImageLoader.loadStrategyInto(strategy, this)

/**
 * Builds the config from the URL plus options, then follows the same path as loadStrategy.
 */
fun ImageView.loadUrlWith(url: String?, imageOptions: ImageOptions) = ImageLoader.loadStrategyInto(
    ImageRequestConfig.ImageRequestBuilder(url, imageOptions).build(),
    this
)

fun ImageView.loadResourceWith(resId: Int, imageOptions: ImageOptions) =
    ImageLoader.loadStrategyInto(
        ImageRequestConfig.ImageRequestBuilder(resId, imageOptions).build(),
        this
    )

fun ImageRequestConfig.asDrawable(context: Context): Observable<Drawable> =
    AsyncImageLoader.loadDrawableAsync(this, context)

fun ImageRequestConfig.asBitmap(context: Context): Observable<Bitmap> = AsyncImageLoader.loadBitmapAsync(this, context)

fun ImageRequestConfig.asGif(context: Context): Observable<GifDrawable> = AsyncImageLoader.loadGifAsync(this, context)
