/*
 * Adds a new map marker for a rendered item unless loading was cancelled through the shared
 * boolean reference. A CancelFlagSetter holding the same reference is one thing that can set that
 * flag. A created marker is cached by uuid and animated. It is raised above other markers unless
 * its z-index is -1.
 */
package com.eltatra.business.fragment

import android.graphics.Bitmap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import kotlin.jvm.internal.Ref

internal class NewMarkerCreator(
    private val isCancelled: Ref.BooleanRef,
    private val fragment: RoverTabMapFragment,
    private val id: String
) : (Bitmap, RoverMapMarkerItem) -> Unit {
    override fun invoke(bitmap: Bitmap, item: RoverMapMarkerItem) {
        // A cancelled load only removes its id from the fragment's loading set and leaves no
        // marker on the map.
        if (isCancelled.element) {
            fragment.loadingMarkers.remove(id)
            return
        }
        if (item.getCurrentStyleType() != -1 && item.lat != null && item.lon != null) {
            val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            val zIndexValue = when (item.getCurrentStyleType()) {
                110 -> -1f
                else -> item.zIndex
            }
            val markerOptions = MarkerOptions()
                .position(LatLng(item.lat!!, item.lon!!))
                .title(item.uuid)
                .icon(bitmapDescriptor)
                .zIndex(zIndexValue)
                .anchor(item.anchorU, item.anchorV)
            // No marker is added while the fragment's map is null.
            val marker = fragment.aMap?.addMarker(markerOptions)
            if (marker != null) {
                marker.`object` = item
                // Items with a blank uuid still get a marker but no cache entry, so they cannot be
                // found by uuid later.
                if (StringUtils2.hasText(item.uuid)) {
                    fragment.cachedMarkers[item.uuid!!] = marker
                }
                marker.isVisible = true
                // Markers at z-index -1 stay below the rest instead of being lifted over them.
                if (zIndexValue != -1f) {
                    marker.setToTop()
                }
                marker.setAnimation(fragment.animation)
                marker.startAnimation()
            }
        }
    }
}
