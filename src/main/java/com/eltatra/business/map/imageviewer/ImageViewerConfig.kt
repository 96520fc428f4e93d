package com.eltatra.business.map.imageviewer

import android.graphics.drawable.Drawable
import com.hello.rover.R
import com.eltatra.business.map.imageviewer.loader.ImageLoader

/**
 * Some configuration data shared by [ImageViewerActivity] and [ImageViewerAdapter].
 */
object ImageViewerConfig {

    /**
     * Global mutable state: it must be filled in before the viewer starts and stays set until
     * reset() is called.
     */
    var data: List<*> = emptyList<Any>()

    var imageLoader: ImageLoader? = null // cleared by reset()

    var fallbackImageLoader: ImageLoader? = null // used when imageLoader is null


    /**
     * returns [imageLoader] if not null, otherwise returns [fallbackImageLoader]
     */
    @JvmStatic
    fun currentImageLoader(): ImageLoader? {
        // fallbackImageLoader is not cleared by reset(), so it outlives a reset.
        return imageLoader ?: fallbackImageLoader
    }

    var placeholder: Drawable? = null

    var errorImage: Drawable? = null

    var indicatorEnabled: Boolean = false

    var currentPosition: Int = 0

    var theme: Int = R.style.ImageViewerTheme

    // ActivityInfo.SCREEN_ORIENTATION_BEHIND
    var requestedOrientation: Int = 3

    // pages kept on each side of the current one; 0 leaves the pager's default
    var preloadCount: Int = 0

    // page views kept for reuse; 0 leaves the pager's default
    var cacheSize: Int = 0

    /**
     * Restores every field except fallbackImageLoader.
     */
    fun reset() {
        currentPosition = 0
        data = emptyList<Any>()
        indicatorEnabled = false
        imageLoader = null
        placeholder = null
        errorImage = null
        theme = R.style.ImageViewerTheme
        // Restores the default orientation of 3, matching the initializer above.
        requestedOrientation = 3
        preloadCount = 0
        cacheSize = 0
    }
}
