/*
 * Applies a rendered bitmap and item to a marker already on the map. When the item has a style
 * type other than -1 and both coordinates, it swaps the icon, z-index and attached item and
 * replays the fragment's animation. It then moves the marker only if its coordinates changed.
 */
package com.eltatra.business.fragment

import android.graphics.Bitmap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

internal class ExistingMarkerUpdater(
    private val existingMarker: Marker,
    private val fragment: RoverTabMapFragment
) : (Bitmap, RoverMapMarkerItem) -> Unit {
    override fun invoke(bitmap: Bitmap, item: RoverMapMarkerItem) {
        if (item.getCurrentStyleType() != -1 && item.lat != null && item.lon != null) {
            existingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            // Style 110 is pushed below other markers with a z-index of -1; any other style takes
            // the item's own z-index back.
            if (item.getCurrentStyleType() == 110) {
                existingMarker.setZIndex(-1.0f)
            } else {
                existingMarker.setZIndex(item.zIndex)
            }
            existingMarker.`object` = item
            existingMarker.setAnimation(fragment.animation)
            existingMarker.startAnimation()
        }
        // 是否有变化
        if (item.lat != null && item.lon != null && (existingMarker.position.latitude != item.lat || existingMarker.position.longitude != item.lon)) {
            existingMarker.position = LatLng(item.lat!!, item.lon!!)
        }
    }
}
