/*
 * Takes a loaded bitmap and marker item and, unless the cancel flag is set, adds a marker to the
 * fragment's AMap, caches it by uuid in cachedCityMarkers and plays the fragment's animation on
 * it. The flag is a BooleanRef of the kind CityMarkerCancelAction sets, so a cancel before
 * delivery drops the bitmap.
 */
package com.eltatra.business.fragment

import android.graphics.Bitmap
import android.util.Log
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import kotlin.jvm.internal.Ref

internal class CityMarkerLoadCallback(
    private val isCancelled: Ref.BooleanRef,
    private val fragment: RoverTabMapFragment,
    private val markerId: String,
    private val cityMarker: Ref.ObjectRef<Marker?>
) : (Bitmap, RoverMapMarkerItem) -> Unit {
    override fun invoke(finalBitmap: Bitmap, finalResource: RoverMapMarkerItem) {
        // On cancel, markerId leaves loadingCityMarkers and no marker is added.
        if (isCancelled.element) {
            fragment.loadingCityMarkers.remove(markerId)
            Log.e("CityMarker", "----取消加载取消加载取消加载取消加载取消加载取消加载-----取消加载-----------${cityMarker.element?.title}")
        } else {
            if (finalResource.getCurrentStyleType() == -1) return

            // Both coordinates must be present, because the !! calls in the position call below
            // rely on this check.
            if (finalResource.lat == null || finalResource.lon == null) return

            var marker: Marker? = null
            Log.e("CityMarker", "cityMarker-----添加新数据---${cityMarker.element?.title}")
            val markerOptions = MarkerOptions()
                .position(LatLng(finalResource.lat!!, finalResource.lon!!))
                .title(finalResource.uuid)
                .icon(BitmapDescriptorFactory.fromBitmap(finalBitmap))
                .zIndex(finalResource.zIndex)
                .anchor(finalResource.anchorU, finalResource.anchorV)

            // 样式类型110的标记放到最底层
            if (finalResource.getCurrentStyleType() == 110) {
                // This runs after the item's own zIndex is set, so it replaces that value.
                markerOptions.zIndex(-1f)
            }

            // With no map, marker stays null, and nothing is cached or animated.
            marker = fragment.aMap?.addMarker(markerOptions)

            marker?.let {
                it.setObject(finalResource)
                // A marker whose uuid has no text is still shown but is not cached.
                if (StringUtils2.hasText(finalResource.uuid)) {
                    fragment.cachedCityMarkers[finalResource.uuid!!] = it
                }
                it.isVisible = true
                it.setAnimation(fragment.animation)
                it.startAnimation()
            }
        }
    }
}
