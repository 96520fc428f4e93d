/*
 * Builds polyline options for the positions once at construction, textured with the given drawable
 * resource, width 40 and blue, and adds them to a map on request; a null map is skipped.
 */
package com.eltatra.business.map.polyline

import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions

class PolylineOverlay(val posList: List<LatLng>, val textureRes: Int) {
    val options = PolylineOptions()

    init {
        configure()
    }

    private fun configure() {
        options.setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes))//添加的线段图片
        options.width(40.0f)
        options.color(Color.BLUE)
        options.addAll(posList)
    }

    fun addToMap(map: AMap?) {
        map?.addPolyline(options)
    }
}
