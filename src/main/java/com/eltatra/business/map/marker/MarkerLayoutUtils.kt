/*
 * Turns province items into map marker items, keeping only those whose point lies inside the map's
 * visible region and whose default-sized marker box would not overlap a marker already kept. Each
 * item's lat/lon is projected to a screen point, a DEFAULT_SIZE box is anchored with its bottom
 * centre on that point, and the box is tested against the expectShowRect of earlier kept items.
 * Items are handled in list order, so earlier items win overlaps, and the z-index drops by one per
 * kept marker so earlier markers draw on top.
 */
package com.eltatra.business.map.marker

import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.support.scope.model.ProvinceItem

object MarkerLayoutUtils {

    /**
     * 60 dp wide and 80 dp tall, converted to pixels through DensityUtils.
     */
    private val DEFAULT_SIZE = Size(DensityUtils.dp2px(60), DensityUtils.dp2px(80))



    fun getDefaultSize() = DEFAULT_SIZE


    /**
     * Anchors the box so the point sits at its bottom centre; e.g. point (100, 200) with size
     * 60x80 gives left 70, top 120, right 130, bottom 200. Odd widths round the half down.
     */
    fun computeRect(p: Point, size: Size): Rect {
        val left = p.x - size.width / 2
        val top = p.y - size.height
        val right = left + size.width
        val bottom = top + size.height
        return Rect(left, top, right, bottom)
    }

    private fun toScreenPoint(
        lng: LatLng,
        map: AMap
    ): Point {
        // 计算屏幕位置
        return map.run {
            projection.run {
                toScreenLocation(lng)
            }
        }
    }

    /**
     * Comparisons are strict, so boxes that only share an edge do not count as overlapping; items
     * without expectShowRect are skipped.
     */
    fun intersectsAny(r1: Rect, nowList: MutableList<RoverMapMarkerItem>): Boolean {
        nowList.forEach {
            // 防止NPE
            val r2 = it.expectShowRect ?: return@forEach
            if (r1.left < r2.right &&
                r1.right > r2.left &&
                r1.top < r2.bottom &&
                r1.bottom > r2.top
            ) {
                return true
            }
        }
        return false
    }


    private fun layoutMarker(
        map: AMap,
        item: RoverMapMarkerItem,
        nowList: MutableList<RoverMapMarkerItem>
    ) {
        // 计算屏幕位置
        val rect = item.run {
            // lat and lon are forced non-null, so an item lacking either throws a
            // NullPointerException here.
            computeRect(
                toScreenPoint(
                    LatLng(
                        lat!!,
                        lon!!
                    ), map
                ),
                DEFAULT_SIZE
            )
        }
        // A free box is recorded in expectShowRect for later overlap checks; an overlapping item
        // gets no box and style type -1, and buildMarkerItems keeps an item only when
        // getCurrentStyleType is not -1.
        if (!intersectsAny( rect, nowList)) {
            item.expectShowRect = rect
            item.updateMarkerStyleType(112, 112)
        } else {
            item.expectShowRect = null
            item.updateMarkerStyleType(-1)
        }
    }

    fun isInVisibleRegion(
        map: AMap?,
        lng: LatLng?
    ): Boolean {
        // A null map or position counts as not visible.
        return if (map != null && lng != null) {
            map.projection.visibleRegion.run {
                latLngBounds.contains(lng)
            }
        } else
            false
    }

    fun buildMarkerItems(map: AMap?, dataList: MutableList<ProvinceItem>):
            ArrayList<RoverMapMarkerItem>? {
        // Returns null, not an empty list, for a missing map or empty input; an empty list results
        // when nothing is visible or every box overlaps.
        if (map == null || dataList.isEmpty()) {
            return null
        }
        val markerItems = arrayListOf<RoverMapMarkerItem>()
        // E.g. 10 input items start at 520, and the third kept marker gets 518.
        var zIndex = 500f + dataList.size * 2f
        dataList.forEach { item ->
            // 在可视区域画点击地址
            if (isInVisibleRegion(
                    map,
                    LatLng(
                        item.lat,
                        item.lon
                    )
                )
            )

                // The apply block is the whole body of the if above, so items outside the visible
                // region never get a marker object.
                RoverMapMarkerItem().apply {
                    title = item.name
                    subTitle = item.operationDesc
                    iconUrl = item.iconUrl
                    uuid = item.guid
                    lat = item.lat
                    lon = item.lon
                    attach = item
                    this.zIndex = zIndex
                    updateMarkerStyleType(112, 112)
                    // markerItems holds only kept items, so the overlap check compares against
                    // markers already accepted, not against rejected ones.
                    layoutMarker(map, this, markerItems)
                    // 可用区域
                    if(getCurrentStyleType() != -1) {
                        markerItems.add(this)
                        zIndex -= 1f
                    }

                }
        }
        return markerItems
    }

}
