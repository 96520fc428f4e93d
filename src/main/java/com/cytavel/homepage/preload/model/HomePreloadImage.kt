package com.cytavel.homepage.preload.model

/**
 * One image to fetch ahead at the size it will be drawn at, so the drawn view finds it in the
 * image cache.
 */
class HomePreloadImage {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    /** Whether the image is scaled to fill its box and cropped (centre-crop), as the view draws it. */
    var centerCrop: Boolean = false

    fun centerOutside() {
        centerCrop = true
    }
}
