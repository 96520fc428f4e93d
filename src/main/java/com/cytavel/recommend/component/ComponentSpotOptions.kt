package com.cytavel.recommend.component

import com.amap.api.maps.model.BitmapDescriptor

/**
 * How the recommended pick-up spots are drawn: the breathing circle's colour, base radius and
 * largest radius, the highlight circle's radius, the title's colour and size, an icon in place of
 * the circle, and whether (and in what style) the area of interest is outlined.
 */
class ComponentSpotOptions {
    var circleColor: Int = -0xc29101
    var radius: Int = 6
    var maxBreatheRadius: Int = 40
    var highlightRange: Int = 20
    var textColor: Int = -0x44a400
    var textSize: Float = 12f
    var icon: BitmapDescriptor? = null
    var isAreaOverlayEnabled: Boolean = true
    var areaStyle: AreaStyle? = null

    /** The area outline's fill, stroke colour and stroke width in pixels. */
    class AreaStyle(var fillColor: Int, var strokeColor: Int, var strokeWidth: Int)
}
