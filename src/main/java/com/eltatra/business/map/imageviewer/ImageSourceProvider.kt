package com.eltatra.business.map.imageviewer

/**
 * Image loaders load the result of calling this method
 * in place of the provider itself.
 */
internal interface ImageSourceProvider {

    /**
     * May return another provider; GlideImageLoader keeps unwrapping until it reaches a plain
     * source.
     */
    fun getImageSource(): Any?
}
