/*
 * Places map markers on screen so that they do not overlap, and picks a display style for each one
 * from how much room is free. buildMarkers turns each PointItem into a RoverMapMarkerItem in list
 * order and hands it to layoutMarker together with the markers placed so far. layoutMarker
 * projects the coordinates to screen pixels and tries a full-size, a small and a dot-sized
 * rectangle in that order against the earlier rectangles. It stores the chosen rectangle in
 * expectShowRect, and an assign*Style method then sets the style pair. Earlier items claim space
 * first, and the result depends on the map's current projection.
 */
package com.eltatra.business.map.marker

import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.util.Size
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_FAMOUS_POI
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_MEDIAN
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_MEDIAN_SELECT
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_POI_NORMAL
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_POI_SELECT
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_POI_STAR
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_RECOMMEND
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_RECOMMEND_SELECT
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_SMALL
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_TOPIC_MEDIAN
import com.eltatra.business.map.marker.MarkerViewFactory.STYLE_TOPIC_NORMAL
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.StyleJson

object MarkerCollisionHelper {

    /**
     * These are the full-size footprints chosen by sizeFor; smallSize and dotSize are the second
     * and third tries in layoutMarker.
     */
    val defaultSize: Size = Size(DensityUtils.dp2px(119), DensityUtils.dp2px(48))

    val subtitleSize: Size = Size(DensityUtils.dp2px(116), DensityUtils.dp2px(100))

    val poiSize: Size = Size(DensityUtils.dp2px(68), DensityUtils.dp2px(100))

    val dingSize = Size(DensityUtils.dp2px(60), DensityUtils.dp2px(46))

    val smallSize: Size = Size(DensityUtils.dp2px(88), DensityUtils.dp2px(33))

    val dotSize: Size = Size(DensityUtils.dp2px(3), DensityUtils.dp2px(3))

    /**
     * Builds a rectangle whose bottom edge is centred on the point, so the marker sits above its
     * anchor; for point (200, 300) and size 100x40 the result is left 150, top 260, right 250,
     * bottom 300.
     */
    private fun createMarkerRect(point: Point, size: Size): Rect {
        val left = point.x - size.width / 2
        val top = point.y - size.height
        return Rect(left, top, left + size.width, top + size.height)
    }

    private fun toScreenPoint(latLng: LatLng, aMap: AMap): Point = aMap.projection.toScreenLocation(latLng)

    /**
     * Counts only strict overlap, so rectangles that just share an edge do not collide; markers
     * without a rectangle are skipped and never block later ones.
     */
    private fun overlapsAny(rect: Rect, list: List<RoverMapMarkerItem>): Boolean {
        list.forEach {
            if (it.expectShowRect == null) {
                return@forEach
            }
            if (rect.left < it.expectShowRect!!.right &&
                rect.right > it.expectShowRect!!.left &&
                rect.top < it.expectShowRect!!.bottom &&
                rect.bottom > it.expectShowRect!!.top
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The order of checks settles ties: an item with a ding flag gets dingSize even when showType
     * is 1 or it has a subtitle. mapItemData plays no part here, although assignNormalStyle checks
     * it first.
     */
    private fun sizeFor(item: PointItem): Size = when {
        item.dingObjectInfo != null && item.dingObjectInfo!!.dingFlag -> dingSize
        item.showType == 1 -> poiSize
        StringUtils2.hasText(item.subTitle) -> subtitleSize
        else -> defaultSize
    }

    private fun layoutMarker(map: AMap, item: PointItem, marker: RoverMapMarkerItem, previous: List<RoverMapMarkerItem>) {
        // Markers without coordinates get no rectangle and style -1, so they take no space from
        // the markers after them.
        if (marker.lat == null || marker.lon == null) {
            marker.expectShowRect = null
            marker.updateMarkerStyleType(-1)
            return
        }
        Log.d("rover8", "adjustMakerRect = " + item.title + ", false")
        val center = toScreenPoint(LatLng(marker.lat!!, marker.lon!!), map)
        val normal = createMarkerRect(center, sizeFor(item))
        if (!overlapsAny(normal, previous)) {
            marker.expectShowRect = normal
            assignNormalStyle(item, marker)
            return
        }
        // The full-size rectangle collided, so the same anchor is tried again with the smaller
        // footprint and the alternate style.
        val small = createMarkerRect(center, smallSize)
        if (!overlapsAny(small, previous)) {
            marker.expectShowRect = small
            assignAlternateStyle(item, marker)
            return
        }
        // The last try is the dotSize rectangle, and it is kept whether or not it overlaps, so
        // every marker with coordinates ends with a rectangle and a style.
        val point = createMarkerRect(center, dotSize)
        if (!overlapsAny(point, previous)) {
            marker.expectShowRect = point
            assignFallbackStyle(item, marker)
            return
        }
        marker.expectShowRect = point
        assignFallbackStyle(item, marker)
    }

    /**
     * Topic items (non-null mapItemData) take precedence here, then a ding flag, then showType 1,
     * then a subtitle, and finally the plain POI pair.
     */
    private fun assignNormalStyle(item: PointItem, marker: RoverMapMarkerItem) {
        when {
            item.mapItemData != null -> marker.updateMarkerStyleType(STYLE_TOPIC_NORMAL)
            item.dingObjectInfo?.dingFlag == true -> marker.updateMarkerStyleType(STYLE_POI_STAR, STYLE_POI_STAR)
            item.showType == 1 -> marker.updateMarkerStyleType(STYLE_FAMOUS_POI, STYLE_POI_SELECT)
            StringUtils2.hasText(item.subTitle) -> marker.updateMarkerStyleType(STYLE_RECOMMEND, STYLE_RECOMMEND_SELECT)
            else -> marker.updateMarkerStyleType(STYLE_POI_NORMAL, STYLE_POI_SELECT)
        }
    }

    private fun assignAlternateStyle(item: PointItem, marker: RoverMapMarkerItem) {
        // Topic items keep this style and skip the when-block that follows.
        if (item.mapItemData != null) {
            marker.updateMarkerStyleType(STYLE_TOPIC_MEDIAN)
            return
        }
        when {
            // Items with showType 1 drop to the plain POI pair, and all other items use the median
            // pair.
            item.showType == 1 -> marker.updateMarkerStyleType(STYLE_POI_NORMAL, STYLE_POI_SELECT)
            else -> marker.updateMarkerStyleType(STYLE_MEDIAN, STYLE_MEDIAN_SELECT)
        }
    }

    /**
     * Every item gets the same pair here, whatever its kind.
     */
    private fun assignFallbackStyle(item: PointItem, marker: RoverMapMarkerItem) {
        marker.updateMarkerStyleType(STYLE_SMALL, STYLE_TOPIC_MEDIAN)
    }

    /**
     * Returns null, not an empty list, when the map is missing or there is no data.
     */
    fun buildMarkers(map: AMap?, dataList: List<PointItem>): ArrayList<RoverMapMarkerItem>? {
        if (map == null || dataList.isEmpty()) {
            return null
        }
        val markerList = ArrayList<RoverMapMarkerItem>()
        // The z-index starts at 500 + 2n and drops by one per item, so earlier items draw above
        // later ones; for three items that gives 506, 505 and 504.
        var zIndex = 500f + (dataList.size * 2)
        dataList.forEach {
            val item = RoverMapMarkerItem().apply {
                title = it.name
                subTitle = it.subTitle
                // The icon prefers mainPic, then iconPic, but topic items always take iconPic,
                // even when it has no text.
                if (StringUtils2.hasText(it.mainPic)) {
                    iconUrl = it.mainPic
                } else if (StringUtils2.hasText(it.iconPic)) {
                    iconUrl = it.iconPic
                }
                if (it.mapItemData != null) {
                    iconUrl = it.iconPic
                }
                mainPicUrl = it.mainPic
                uuid = it.guid
                lat = it.lat
                lon = it.lon
                attach = it
                this.zIndex = zIndex
                val styleJson = StyleJson()
                styleJson.cornerPic = it.cornerPic
                styleJson.cornerPicType = it.cornerPicType
                this.styleJson = styleJson
                // markerList holds only the markers built before this one, so each marker is
                // checked against earlier ones only.
                layoutMarker(map, it, this, markerList)
                // Only these five styles show item.title; every other style keeps the name set
                // above.
                if (this.getCurrentStyleType() == STYLE_RECOMMEND || this.getCurrentStyleType() == STYLE_RECOMMEND_SELECT ||
                    this.getCurrentStyleType() == STYLE_POI_NORMAL || this.getCurrentStyleType() == STYLE_POI_SELECT ||
                    this.getCurrentStyleType() == STYLE_POI_STAR
                ) {
                    this.title = it.title
                }
                markerList.add(this)
                zIndex -= 1f
            }
        }
        markerList.forEach {
            Log.d("rover11", "result = " + it.title + ", type = " + it.getCurrentStyleType())
        }
        return markerList
    }
}
