/*
 * Lays out map markers so that later markers shrink or collapse rather than overlap earlier ones.
 * Each PointItem becomes a RoverMapMarkerItem carrying its title, icon, coordinates and a falling
 * z-index. adjustMarkerRect then projects the item to a screen point and tries a full, a compact
 * and a minimal rectangle against the rectangles already placed, storing the first that fits and
 * setting a matching style pair. buildSortedMarkers sorts by MarkerPriorityComparator first, so
 * higher-priority items claim space earlier, while buildMarkers keeps input order. The growing
 * result list is both the output and the shared placement state, so processing order decides which
 * marker wins an overlap.
 */
package com.eltatra.business.fragment.markerUtil

import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.util.Size
import com.amap.api.maps.model.LatLng
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.StyleJson

object MarkerLayoutHelper {
    /**
     * Pixel footprints (width by height) converted from dp; pickMarkerSize chooses among the first
     * four, and compactSize and minimalSize are the fallbacks.
     */
    val plainSize = Size(DensityUtils.dp2px(119), DensityUtils.dp2px(48))
    val subTitleSize = Size(DensityUtils.dp2px(116), DensityUtils.dp2px(100))
    val typeOneSize = Size(DensityUtils.dp2px(68), DensityUtils.dp2px(100))
    val dingSize = Size(DensityUtils.dp2px(60), DensityUtils.dp2px(46))
    val compactSize = Size(DensityUtils.dp2px(88), DensityUtils.dp2px(33))
    val minimalSize = Size(DensityUtils.dp2px(3), DensityUtils.dp2px(3))

    /**
     * The rectangle is centred horizontally on the point with its bottom edge on point.y, so the
     * marker sits above its anchor. Example: point (200,300) with an 88×33 size gives left 156,
     * top 267, right 244, bottom 300. Because right is left + width, an odd width keeps its exact
     * size despite integer division.
     */
    private fun createMarkerRect(point: Point, size: Size): Rect {
        return Rect(
            point.x - size.width / 2,
            point.y - size.height,
            point.x - size.width / 2 + size.width,
            point.y - size.height + size.height
        )
    }

    private fun toScreenPoint(coord: LatLng, map: com.amap.api.maps.AMap): Point {
        return map.projection.toScreenLocation(coord)
    }

    /**
     * The strict comparisons mean rectangles that only share an edge do not count as overlapping,
     * and markers whose expectShowRect is null are ignored.
     */
    private fun intersectsAnyMarker(candidate: Rect, markers: List<RoverMapMarkerItem>): Boolean {
        return markers.any { item ->
            val area = item.expectShowRect ?: return@any false
            candidate.left < area.right && candidate.right > area.left &&
                    candidate.top < area.bottom && candidate.bottom > area.top
        }
    }

    /**
     * The ding flag is checked before showType 1, and showType 1 before subtitle. The comparator
     * ranks subtitle above showType 1, so the two orders differ.
     */
    private fun pickMarkerSize(item: PointItem): Size = when {
        item.dingObjectInfo?.dingFlag == true -> dingSize
        item.showType == 1 -> typeOneSize
        StringUtils2.isNotEmpty(item.subTitle) -> subTitleSize
        else -> plainSize
    }

    private fun adjustMarkerRect(
        map: com.amap.api.maps.AMap,
        point: PointItem,
        target: RoverMapMarkerItem,
        placed: List<RoverMapMarkerItem>
    ) {
        // A marker without coordinates gets no rectangle and style -1, so later markers never
        // collide with it.
        val lat = target.lat ?: run {
            target.expectShowRect = null
            target.updateMarkerStyleType(-1)
            return
        }
        val lon = target.lon ?: run {
            target.expectShowRect = null
            target.updateMarkerStyleType(-1)
            return
        }
        Log.d("rover8", "adjustMakerRect = ${point.title}, false")
        val screenPoint = toScreenPoint(LatLng(lat, lon), map)
        val primaryRect = createMarkerRect(screenPoint, pickMarkerSize(point))
        // placed holds only markers processed earlier, so the first marker in an empty list always
        // gets its full size.
        if (!intersectsAnyMarker(primaryRect, placed)) {
            target.expectShowRect = primaryRect
            applyFullStyle(point, target)
            return
        }
        val compactRect = createMarkerRect(screenPoint, compactSize)
        if (!intersectsAnyMarker(compactRect, placed)) {
            target.expectShowRect = compactRect
            applyCompactStyle(point, target)
            return
        }
        val minimalRect = createMarkerRect(screenPoint, minimalSize)
        if (!intersectsAnyMarker(minimalRect, placed)) {
            target.expectShowRect = minimalRect
            applyMinimalStyle(point, target)
            return
        }
        // Even the smallest layout overlaps; it is used anyway
        target.expectShowRect = minimalRect
        applyMinimalStyle(point, target)
    }

    private fun applyFullStyle(point: PointItem, target: RoverMapMarkerItem) {
        when {
            // Any item with mapItemData takes style 115 and skips every check below. For other
            // items, the checks follow pickMarkerSize's order, so the style matches the footprint
            // that was tested.
            point.mapItemData == null -> Unit
            else -> {
                target.updateMarkerStyleType(115)
                return
            }
        }
        if (point.dingObjectInfo?.dingFlag == true) {
            target.updateMarkerStyleType(118, 118)
            return
        }
        if (point.showType == 1) {
            target.updateMarkerStyleType(117, 114)
            return
        }
        if (StringUtils2.isNotEmpty(point.subTitle)) {
            target.updateMarkerStyleType(106, 107)
            return
        }
        target.updateMarkerStyleType(113, 114)
    }

    private fun applyCompactStyle(point: PointItem, target: RoverMapMarkerItem) {
        // An item with mapItemData takes style 116 and returns before the showType check.
        if (point.mapItemData != null) {
            target.updateMarkerStyleType(116)
            return
        }
        if (point.showType == 1) {
            // In compact layout, showType 1 items get the same pair that plain items get at full
            // size.
            target.updateMarkerStyleType(113, 114)
        } else {
            target.updateMarkerStyleType(108, 109)
        }
    }

    private fun applyMinimalStyle(point: PointItem, target: RoverMapMarkerItem) {
        // Every minimal placement gets this pair, whatever the item.
        target.updateMarkerStyleType(110, 116)
    }

    fun buildSortedMarkers(
        map: com.amap.api.maps.AMap?,
        dataList: List<PointItem>
    ): ArrayList<RoverMapMarkerItem>? {
        // A missing map or empty data yields null, not an empty list.
        if (map == null || dataList.isEmpty()) {
            return null
        }
        val result = arrayListOf<RoverMapMarkerItem>()
        // Example: with three items, the z-indices are 506, 505 and 504. They are assigned inside
        // map, before sorting, so they follow input order, not priority.
        var zIndex = 500f + dataList.size * 2
        val markers = dataList.map { item ->
            RoverMapMarkerItem().apply {
                title = item.name
                subTitle = item.subTitle
                // Uses mainPic unless it is empty; otherwise uses iconPic.
                iconUrl = item.mainPic.takeIf { StringUtils2.isNotEmpty(it) } ?: item.iconPic
                mainPicUrl = item.mainPic
                uuid = item.guid
                lat = item.lat
                lon = item.lon
                attach = item
                this.zIndex = zIndex.also { zIndex-- }
                styleJson = StyleJson().apply {
                    cornerPic = item.cornerPic
                    cornerPicType = item.cornerPicType
                }
            }
        }.sortedWith(MarkerPriorityComparator())
        markers.forEach { marker ->
            val point = marker.attach as? PointItem ?: return@forEach
            adjustMarkerRect(map, point, marker, result)
            // When the marker reports one of these style types, its title is switched from the
            // item's name to the item's title.
            if (setOf(106, 107, 113, 114, 118).contains(marker.getCurrentStyleType())) {
                marker.title = point.title
            }
            result += marker
        }
        return result
    }

    fun buildMarkers(
        map: com.amap.api.maps.AMap?,
        dataList: List<PointItem>
    ): ArrayList<RoverMapMarkerItem>? {
        if (map == null || dataList.isEmpty()) {
            return null
        }
        val result = arrayListOf<RoverMapMarkerItem>()
        var zIndex = 500f + dataList.size * 2
        dataList.forEach { item: PointItem ->
            // 创建 Marker 基本信息
            val marker = RoverMapMarkerItem().apply {
                title = item.name
                subTitle = item.subTitle
                // Unlike buildSortedMarkers, items with mapItemData use iconPic even when mainPic
                // is set, and if both pictures are empty iconUrl is left unchanged.
                if (StringUtils2.isNotEmpty(item.mainPic)) {
                    iconUrl = item.mainPic
                } else if (StringUtils2.isNotEmpty(item.iconPic)) {
                    iconUrl = item.iconPic
                }
                if (item.mapItemData != null) {
                    iconUrl = item.iconPic
                }
                mainPicUrl = item.mainPic
                uuid = item.guid
                lat = item.lat
                lon = item.lon
                attach = item
                this.zIndex = zIndex.also { zIndex-- }
                styleJson = StyleJson().apply {
                    cornerPic = item.cornerPic
                    cornerPicType = item.cornerPicType
                }
            }
            // 调整 Marker 显示位置
            adjustMarkerRect(map, item, marker, result)
            // 如果是特定的 Marker 类型，设置标题
            if (marker.getCurrentStyleType() in listOf(106, 107, 113, 114, 118)) {
                marker.title = item.title
            }
            // 将 Marker 添加到结果列表中
            result += marker
        }
        result.forEach {
            Log.d("rover11", "result = ${it.title}, type = ${it.getCurrentStyleType()}")
        }
        return result
    }

    // Orders markers by descending priority: ding > subtitle > show type 1 > others
    class MarkerPriorityComparator : Comparator<Any?> {
        /**
         * item2's priority is compared against item1's, so higher priorities sort first; both arguments
         * must be RoverMapMarkerItem or the cast throws. Ties compare as 0, so sortedWith keeps
         * their input order.
         */
        override fun compare(item1: Any?, item2: Any?): Int {
            val point2 = (item2 as RoverMapMarkerItem).attach as? PointItem
            // A marker whose attach is not a PointItem ranks 1, the same as a plain item.
            val priority2 = when {
                point2?.dingObjectInfo?.dingFlag == true -> 4
                StringUtils2.isNotEmpty(point2?.subTitle) -> 3
                point2?.showType == 1 -> 2
                else -> 1
            }
            val point1 = (item1 as RoverMapMarkerItem).attach as? PointItem
            return priority2.compareTo(
                when {
                    point1?.dingObjectInfo?.dingFlag == true -> 4
                    StringUtils2.isNotEmpty(point1?.subTitle) -> 3
                    point1?.showType == 1 -> 2
                    else -> 1
                }
            )
        }
    }
}
