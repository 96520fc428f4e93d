package com.eltatra.business.map.marker

import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * Lays out map markers in screen space, drops overlapping ones to a small style, and gives earlier
 * items higher z values.
 */
object MarkerLayoutHelper {

    private val bigSize = Size(DensityUtils.dp2px(50), DensityUtils.dp2px(50))
    private val smallSize = Size(DensityUtils.dp2px(30), DensityUtils.dp2px(30))

    fun getBigSize() = bigSize
    fun getSmallSize() = smallSize

    /**
     * Anchors the rect at its bottom centre, so the marker sits above the point. With a 50-pixel
     * size at (100, 200) this gives (75, 150, 125, 200).
     */
    fun computeMarkerRect(p: Point, size: Size): Rect {
        val left = p.x - size.width / 2
        val top = p.y - size.height
        val right = left + size.width
        val bottom = top + size.height
        return Rect(left, top, right, bottom)
    }

    private fun toScreenPoint(lng: LatLng, map: AMap): Point {
        return map.projection.toScreenLocation(lng)
    }

    /**
     * Strict comparisons mean rects that only share an edge do not count as overlapping. Items
     * with no expectShowRect are skipped.
     */
    fun overlapsAny(rect: Rect, nowList: List<RoverMapMarkerItem>): Boolean {
        for (item in nowList) {
            val rect2 = item.expectShowRect ?: continue
            if (rect.left < rect2.right && rect.right > rect2.left &&
                rect.top < rect2.bottom && rect.bottom > rect2.top
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Only items in a view-0 family style are laid out, and items without coordinates keep their
     * current style and rect. An item takes the big style, and stores the big rect, only when the
     * big rect is clear; a small item keeps its small rect, and grows back on a later pass once the
     * big rect fits.
     */
    private fun resolveCollision(map: AMap, item: RoverMapMarkerItem, list: MutableList<RoverMapMarkerItem>) {
        if (item.lat == null || item.lon == null) {
            return
        }
        if (item.styleType != MarkerStyleManager.STYLE_VIEW_0 &&
            item.styleType != MarkerStyleManager.STYLE_SMALL_0 &&
            item.styleType != MarkerStyleManager.STYLE_SELECT_0) {
            return
        }
        val point = toScreenPoint(LatLng(item.lat!!, item.lon!!), map)
        val size = if (item.styleType == MarkerStyleManager.STYLE_SMALL_0) smallSize else bigSize
        val rect = computeMarkerRect(point, size)
        val bigRect = computeMarkerRect(point, bigSize)

        // Both branches store a rect, so later items test against it even when this item was
        // shrunk.
        if (!overlapsAny(bigRect, list)) {
            item.expectShowRect = bigRect
            item.updateMarkerStyleType(MarkerStyleManager.STYLE_VIEW_0, MarkerStyleManager.STYLE_SELECT_0)
        } else {
            item.expectShowRect = rect
            item.updateMarkerStyleType(MarkerStyleManager.STYLE_SMALL_0, MarkerStyleManager.STYLE_SELECT_0)
        }
    }

    /**
     * 判断经纬度是否在地图可视区域内
     */
    fun isLatLngVisible(map: AMap?, lng: LatLng?): Boolean {
        if (map == null || lng == null) {
            return false
        }
        return map.projection.visibleRegion.latLngBounds.contains(lng)
    }

    /**
     * 数据合法性检查（目前总是返回true）
     */
    fun isDataValid(dataList: List<RoverMapMarkerItem>): Boolean {
        dataList.forEach {
            it.styleType
        }
        return true
    }

    /**
     * 布局Markers
     * 自动消除布局碰撞，自动计算Z值。
     */
    fun layoutMarkers(map: AMap?, dataList: List<RoverMapMarkerItem>, needLayout: Boolean = true): List<RoverMapMarkerItem>? {
        // isDataValid always returns true, so this early return never happens.
        if (needLayout && !isDataValid(dataList)) {
            return dataList
        }
        if (map != null && dataList.isNotEmpty()) {
            val showList = mutableListOf<RoverMapMarkerItem>()
            // Starts high enough that the first item gets the largest z and each later item one
            // less, so earlier items draw on top. For 3 items the z values are 506, 505 and 504.
            var z = 500f + dataList.size * 2

            dataList.forEach {
                // Hidden items get no z, take no part in collisions and are left out of the
                // returned list.
                if (it.styleType == MarkerStyleManager.STYLE_HIDDEN) {
                    return@forEach
                }
                // Collisions are checked only against items placed earlier, so list order decides
                // which marker keeps the big style.
                resolveCollision(map, it, showList)
                it.zIndex = z--
                showList.add(it)
            }
            return showList
        }
        // Returns null, not an empty list, when the map is missing or the list is empty.
        return null
    }
}
