/*
 * Contract between MarkerImageFactory and its renderers: renderMarker composes the final marker
 * bitmap, and decorate is a separate hook.
 */
package com.eltatra.business.map.marker.callout

import android.content.Context
import android.graphics.Bitmap

import com.eltatra.business.repo.model.entity.StyleJson

/**
 * 标记渲染器接口
 */
interface MarkerRenderer {
    /**
     * tailHeight is in pixels, already converted by the factory from the type's dp height.
     */
    fun renderMarker(
        context: Context, 
        contentBitmap: Bitmap, 
        tailHeight: Int, 
        type: Int, 
        number: Int, 
        scale: Float,
        json: StyleJson?
    ): Bitmap
    
    /**
     * PinMarkerRenderer and NumberedMarkerRenderer both return contentBitmap itself from this.
     */
    fun decorate(
        context: Context,
        contentBitmap: Bitmap,
        json: StyleJson?
    ): Bitmap
}
