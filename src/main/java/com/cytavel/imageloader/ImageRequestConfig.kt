/*
 * Turns an image source, a URL or a resource id, plus an ImageOptions strategy into a Glide
 * RequestOptions. ImageRequestBuilder holds the source and strategy, and its build() passes itself
 * to the private constructor, which copies the strategy's fields into properties. The legacy
 * Builder collects the same fields loosely, assembles an ImageOptions from them and then goes
 * through ImageRequestBuilder. Extra transformations must be added with addTransform before
 * toRequestOptions is called, since that method reads them at call time.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.transform.BlurTransformation
import com.cytavel.imageloader.transform.SquareCropTransformation

/**
 * The constructor is private, so instances come only from ImageRequestBuilder.build(), the legacy Builder or
 * the companion factories.
 */
class ImageRequestConfig private constructor(builder: ImageRequestBuilder) {
    val imageUrl: String? = builder.imageUrl

    val imageRes: Int = builder.imageRes

    val format: Boolean = builder.imageStrategy.format

    val cacheOnly: Boolean = builder.imageStrategy.cacheOnly

    val placeholder: Int = builder.imageStrategy.placeholder

    /**
     * Private, like blurRadius and transformations, because it is read only by toRequestOptions.
     */
    private val cornersRadius: Int = builder.imageStrategy.cornersRadius

    val scale: Config.SCALE = builder.imageStrategy.scale

    val loopCount: Int = builder.imageStrategy.loopCount

    private val blurRadius: Int = builder.imageStrategy.blurRadius

    val errorRes: Int = builder.imageStrategy.errorRes

    /**
     * Reassigning this after construction does not change toRequestOptions, because the fields
     * above were copied from the strategy when the object was built.
     */
    var imageStrategy: ImageOptions? = builder.imageStrategy

    /**
     * Starts empty and is filled only through addTransform, in call order.
     */
    private val transformations: MutableList<Transformation<Bitmap>> = mutableListOf()

    fun addTransform(transform: Transformation<Bitmap>) {
        this.transformations.add(transform)
    }

    /**
     * Builds a fresh RequestOptions on each call: first a scale transform chosen by scale, with
     * rounded corners when cornersRadius is positive, then blur, then the added transforms. For
     * example, FIT_CENTER with cornersRadius 8 gives transform(FitCenter(), RoundedCorners(8)),
     * while cornersRadius 0 gives the static fitCenterTransform(). A scale matching no branch
     * leaves the options without a scale transform.
     */
    fun toRequestOptions(): RequestOptions {
        val requestOptions = RequestOptions()

        var baseOptions: RequestOptions = requestOptions

        if (scale == Config.SCALE.FIT_CENTER) {
            baseOptions = if (cornersRadius > 0) {
                requestOptions.transform(FitCenter(), RoundedCorners(cornersRadius))
            } else RequestOptions.fitCenterTransform()
        } else if (scale == Config.SCALE.CENTER_CROP) {
            if (cornersRadius > 0) {
                requestOptions.transform(CenterCrop(), RoundedCorners(cornersRadius))
            } else {
                baseOptions = RequestOptions.centerCropTransform()
            }
        } else if (scale == Config.SCALE.CIRCLE_CORP) {
            // Circle crop takes no corner radius, so cornersRadius is ignored for this scale.
            baseOptions = RequestOptions.bitmapTransform(CircleCrop())
        } else if (scale == Config.SCALE.SQUARE_CROP) {
            if (cornersRadius > 0) {
                requestOptions.transform(SquareCropTransformation(), RoundedCorners(cornersRadius))
            } else {
                baseOptions = requestOptions.transform(SquareCropTransformation())
            }
        }

        // Zero or negative radius skips blurring entirely.
        if (blurRadius > 0) {
            baseOptions = baseOptions.transform(BlurTransformation(blurRadius))
        }

        // Transforms added through addTransform are applied last
        transformations.forEach {
            baseOptions = baseOptions.transform(it)
        }

        return baseOptions
    }


    companion object {
        @JvmStatic
        fun fromUrl(url: String?): ImageRequestConfig {
            val builder = ImageRequestBuilder(url)
            return builder.build()
        }

        // Uses a default strategy with format turned off
        @JvmStatic
        fun fromUrlCacheOnly(url: String?): ImageRequestConfig {
            val builder =
                ImageRequestBuilder(url).withImageStrategy(
                    ImageOptions.ImageOptionsBuilder().withFormat(false).build()
                )
            return builder.build()
        }

        @JvmStatic
        fun fromResource(resId: Int): ImageRequestConfig {
            val builder = ImageRequestBuilder(resId)
            return builder.build()
        }
    }


    /**
     * 构造器
     */
    @Deprecated("设计有点问题 建议使用builder2")
    data class Builder(
        val imageUrl: String? = null,
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        var placeholder: Int = 0,
        val imageRes: Int = 0,
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1
    ) {

        /**
         * Builder(5) sets only the resource and Builder("a") only the URL; every other field keeps
         * its default.
         */
        constructor(imageRes: Int = 0) : this(imageUrl = null, imageRes = imageRes)

        constructor(imageUrl: String?) : this(imageUrl = imageUrl, imageRes = 0)

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withScale(scale: Config.SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }


        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun build(): ImageRequestConfig {
            val strategyBuilder = ImageOptions.ImageOptionsBuilder()

            // Blur is copied only when positive; otherwise the ImageOptionsBuilder default stays.
            if (blurRadius > 0) {
                strategyBuilder.withBlurRadius(blurRadius)
            }

            // Every other field is copied unconditionally, so a zero or -1 value here overrides
            // the ImageOptionsBuilder default.
            strategyBuilder.withCacheOnly(isCacheOnly)
            strategyBuilder.withCornersRadius(cornersRadius)
            strategyBuilder.withErrorRes(errorRes)
            strategyBuilder.withPlaceholder(placeholder)
            strategyBuilder.withFormat(format)
            strategyBuilder.withLoopCount(loopCount)
            strategyBuilder.withScale(scale)
            val imageStrategy = strategyBuilder.build()

            // The legacy builder passes both url and resource on to ImageRequestBuilder, so a value set on
            // either one is kept.
            val builder =
                ImageRequestBuilder(imageUrl, imageRes).withImageStrategy(imageStrategy)

            return ImageRequestConfig(builder)
        }
    }

    /**
     * The secondary constructors fill in whichever source is absent with null or 0, and fall back
     * to ImageOptions.createDefault() when no strategy is given.
     */
    data class ImageRequestBuilder constructor(
        val imageUrl: String? = null,
        val imageRes: Int = 0,
        var imageStrategy: ImageOptions = ImageOptions.createDefault()
    ) {
        constructor(imageUrl: String?) : this(imageUrl, ImageOptions.createDefault())

        constructor(imageRes: Int = 0) : this(null, imageRes, ImageOptions.createDefault())

        constructor(imageUrl: String?, imageStrategy: ImageOptions) : this(imageUrl, 0, imageStrategy)

        constructor(imageRes: Int = 0, imageStrategy: ImageOptions) : this(null, imageRes, imageStrategy)

        /**
         * Replaces the whole strategy, so individual options can't be merged this way.
         */
        fun withImageStrategy(strategy: ImageOptions): ImageRequestBuilder {
            this.imageStrategy = strategy
            return this
        }

        /**
         * Each call makes a new config that reads the current strategy. A later withImageStrategy
         * on this builder does not affect configs already built.
         */
        fun build(): ImageRequestConfig {
            return ImageRequestConfig(this)
        }
    }
}
