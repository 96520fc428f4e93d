/*
 * Rebuilds a marker's options from a rendered item, attaches the item and lifts the marker to the
 * top. Items with style type -1 or missing coordinates are skipped.
 */
package com.eltatra.business.fragment

import android.graphics.Bitmap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

internal class SelectMarkerStatusUpdater(
    private val marker: Marker
) : (Bitmap, RoverMapMarkerItem) -> Unit {
    override fun invoke(bitmap: Bitmap, item: RoverMapMarkerItem) {
        if (item.getCurrentStyleType() == -1 || item.lat == null || item.lon == null) {
            return
        }

        // 计算新的 Marker 结构，并更新到 marker 中
        val markerOptions = MarkerOptions()
            .position(LatLng(item.lat!!, item.lon!!))
            .title(item.uuid)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .zIndex(item.zIndex)
            .anchor(item.anchorU, item.anchorV)
        // Unlike the marker updaters above, style 110 gets no -1 z-index here and no animation
        // starts; the item's own z-index is used.
        marker.setMarkerOptions(markerOptions)
        marker.`object` = item
        marker.setToTop()
    }
}
