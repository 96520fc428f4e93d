/*
 * Holds the options for one image request: placeholder and error images, corner radius, scale,
 * blur radius, loop count, and the format and cache-only flags. Values are collected in the
 * mutable ImageOptionsBuilder, through chained with-setters or the companion shortcuts. build()
 * then freezes them into ImageOptions. The builder can also wrap them straight into an
 * ImageRequestConfig for a URL or a resource id.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import com.cytavel.imageloader.constant.Config

/**
 * Only ImageOptionsBuilder.build() creates this. Each field is read from the builder at that
 * moment, so later builder changes don't reach a built instance, though the drawables are the same
 * objects.
 */
class ImageOptions private constructor(builder: ImageOptionsBuilder) {
    val format = builder.format
    val cacheOnly = builder.isCacheOnly
    val placeholder = builder.placeholder
    val errorRes = builder.errorRes
    val cornersRadius = builder.cornersRadius
    val scale = builder.scale
    val blurRadius = builder.blurRadius
    val loopCount = builder.loopCount
    /**
     * Unlike the other fields, the two drawables can still be reassigned after build.
     */
    var placeholderDrawable: Drawable? = builder.placeholderDrawable
    var errorDrawable: Drawable? = builder.errorDrawable

    companion object {
        @JvmStatic
        fun createDefault(): ImageOptions {
            return ImageOptionsBuilder().build()
        }

        @JvmStatic
        fun createWithErrorRes(errorRes: Int): ImageOptions {
            return ImageOptionsBuilder()
                .withErrorRes(errorRes)
                .build()
        }

        @JvmStatic
        fun builderWithErrorRes(errorRes: Int): ImageOptionsBuilder {
            return ImageOptionsBuilder()
                .withErrorRes(errorRes)
        }

        /**
         * The error resource comes first, then the placeholder; swapping them still compiles,
         * since both are Int.
         */
        @JvmStatic
        fun builderWithPlaceholderAndErrorRes(errorRes: Int, placeholder: Int): ImageOptionsBuilder {
            return ImageOptionsBuilder()
                .withErrorRes(errorRes)
                .withPlaceholder(placeholder)
        }
    }


    /**
     * Unset values default to 0 for the ids, radius and blur, CENTER_CROP for scale, and -1 for
     * loopCount. Each with-method changes this builder and returns it for chaining.
     */
    data class ImageOptionsBuilder(
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        var placeholder: Int = 0,
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1,
        var placeholderDrawable: Drawable? = null,
        var errorDrawable: Drawable? = null
    ) {
        fun build(): ImageOptions {
            return ImageOptions(this)
        }

        /**
         * Builds a new ImageOptions on each call and attaches it to a request for the given URL,
         * which may be null.
         */
        fun toUrlRequest(imageUrl: String?): ImageRequestConfig {
            return ImageRequestConfig.ImageRequestBuilder(imageUrl)
                .withImageStrategy(build())
                .build()
        }

        fun toResourceRequest(imageRes: Int): ImageRequestConfig {
            return ImageRequestConfig.ImageRequestBuilder(imageRes)
                .withImageStrategy(build())
                .build()
        }


        fun withFormat(format: Boolean): ImageOptionsBuilder {
            this.format = format
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): ImageOptionsBuilder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(placeholder: Int): ImageOptionsBuilder {
            this.placeholder = placeholder
            return this
        }

        fun withErrorRes(errorRes: Int): ImageOptionsBuilder {
            this.errorRes = errorRes
            return this
        }

        fun withCornersRadius(cornersRadius: Int): ImageOptionsBuilder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withScale(scale: Config.SCALE): ImageOptionsBuilder {
            this.scale = scale
            return this
        }

        fun withBlurRadius(blurRadius: Int): ImageOptionsBuilder {
            this.blurRadius = blurRadius
            return this
        }

        fun withLoopCount(loopCount: Int): ImageOptionsBuilder {
            this.loopCount = loopCount
            return this
        }

        fun withPlaceholderDrawable(placeholder: Drawable): ImageOptionsBuilder {
            this.placeholderDrawable = placeholder
            return this
        }

        fun withErrorDrawable(errorRes: Drawable): ImageOptionsBuilder {
            this.errorDrawable = errorRes
            return this
        }
    }
}
