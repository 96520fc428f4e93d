/*
 * Carries an image URL, target size and downsample-strategy code for preloading; the three setters
 * write a private code that the matching is-checks compare against.
 */
package com.cytavel.ads.widget

class HBAdsPreloadEntity {
    var imageUrl: String? = null

    private val FIT_CENTER = 3
    private val CENTER_INSIDE = 4
    private val CENTER_OUTSIDE = 5
    private val NONE = 6

    var imageHeight = -1

    var imageWidth = -1

    /**
     * Default 6 equals the private NONE code, so every is-check returns false until a setter runs.
     */
    var downsampleStrategy = 6

    fun fitCenter() {
        downsampleStrategy = FIT_CENTER
    }

    fun centerInside() {
        downsampleStrategy = CENTER_INSIDE
    }

    fun centerOutside() {
        downsampleStrategy = CENTER_OUTSIDE
    }

    fun isFitCenter(): Boolean = downsampleStrategy == FIT_CENTER

    fun isCenterInside(): Boolean = downsampleStrategy == CENTER_INSIDE

    fun isCenterOutside(): Boolean = downsampleStrategy == CENTER_OUTSIDE
}
