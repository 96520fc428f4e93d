/*
 * Turns a map marker item into a bitmap: createMarkerView first normalizes the item's styleJson
 * through resolveLayout, may switch the item to a "hot" style, then picks one marker view class by
 * the item's current style type and hands the item to that view, which reports the bitmap through
 * the callback. The style constants are shared with MarkerLayoutHelper, whose collision pass moves
 * view-0 items between STYLE_VIEW_0, STYLE_SMALL_0 and STYLE_SELECT_0 before the views are built.
 * markerScale is global mutable state that any caller can replace through setMarkerScale.
 */
package com.eltatra.business.map.marker

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Log
import com.cytavel.ads.ext.dp2px
import com.cytavel.startupprotect.util.isNonBlank
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.marker.view.RoverCityMapFamousPOIMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapMedianMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapMedianSelectMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapPOINormalMarker
import com.eltatra.business.map.marker.view.RoverCityMapPOISelectMarker
import com.eltatra.business.map.marker.view.RoverCityMapPOIStarMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapRecommendMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapRecommendSelectMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapSmallMarkerView
import com.eltatra.business.map.marker.view.RoverCityMapTopicItemNormal
import com.eltatra.business.map.marker.view.RoverCityMapTopicMedianView
import com.eltatra.business.map.marker.view.RoverConfigCityInfoMarkerView
import com.eltatra.business.map.marker.view.RoverMarkerView0
import com.eltatra.business.map.marker.view.RoverMarkerView0Small
import com.eltatra.business.map.marker.view.RoverMarkerView1
import com.eltatra.business.map.marker.view.RoverMarkerView1WithHot
import com.eltatra.business.map.marker.view.RoverMarkerView2
import com.eltatra.business.map.marker.view.RoverMarkerView2WithHot
import com.eltatra.business.map.marker.view.RoverMarkerView3
import com.eltatra.business.map.marker.view.RoverMarkerView3WithHot
import com.eltatra.business.map.marker.view.RoverMarkerView4
import com.eltatra.business.map.marker.view.RoverMarkerView5
import com.eltatra.business.map.marker.view.RoverMarkerView6
import com.eltatra.business.map.marker.view.RoverMarkerViewNormal
import com.eltatra.business.map.marker.view.RoverMarkerViewSelect
import com.eltatra.business.map.marker.view.RoverMarkerViewSelect0
import com.eltatra.business.map.marker.view.RoverMarkerViewTrackPos
import com.eltatra.business.map.marker.view.RoverMarkerViewTrackPosNumber
import com.eltatra.business.repo.model.entity.StyleJson

object MarkerStyleManager {
    // 隐藏
    const val STYLE_HIDDEN = -1

    /**
     * Only this value, STYLE_SMALL_0 and STYLE_SELECT_0 are resized by the collision layout in
     * MarkerLayoutHelper; all other styles keep their type and get no rect there.
     */
    const val STYLE_VIEW_0 = 0
    const val STYLE_VIEW_1 = 1
    const val STYLE_VIEW_2 = 2
    const val STYLE_VIEW_3 = 3
    const val STYLE_VIEW_4 = 4
    const val STYLE_VIEW_5 = 5
    const val STYLE_VIEW_6 = 6

    // 智能布局：被选中StyleView0
    const val STYLE_SELECT_0 = 20

    // 智能布局：被遮挡StyleView0
    const val STYLE_SMALL_0 = 21

    /**
     * These three types are reached only when createMarkerView rewrites STYLE_VIEW_1, 2 or 3 for
     * an item whose styleJson has a non-blank cornerPic.
     */
    const val STYLE_VIEW_1_HOT = 22
    const val STYLE_VIEW_2_HOT = 23
    const val STYLE_VIEW_3_HOT = 24

    // 普通状态
    const val STYLE_NORMAL = 100

    // 选中状态
    const val STYLE_SELECT = 101

    // 其他状态（预留）
    const val STYLE_RESERVED_102 = 102
    /**
     * Neither reserved value has a branch in createMarkerView, so an item with either type gets no
     * view and its callback never runs.
     */
    const val STYLE_RESERVED_103 = 103

    // 电子围栏轨迹点
    const val STYLE_TRACK_POS = 104
    // 电子围栏轨迹点——展示index
    const val STYLE_TRACK_POS_NUMBER = 105
    // 大地图——推荐点
    const val STYLE_RECOMMEND = 106
    // 大地图——推荐点——选中
    const val STYLE_RECOMMEND_SELECT = 107
    // 电子绩点——中位数
    const val STYLE_MEDIAN = 108
    // 电子绩点——中位数——选中
    const val STYLE_MEDIAN_SELECT = 109
    // 小版本地图style
    const val STYLE_SMALL = 110

    // C端配置banner
    const val STYLE_CITY_INFO = 112

    // POI点（未选中）
    const val STYLE_POI_NORMAL = 113

    // POI点（选中）
    const val STYLE_POI_SELECT  = 114
    // 专题普通点
    const val STYLE_TOPIC_NORMAL = 115
    // 专题中位数
    const val STYLE_TOPIC_MEDIAN = 116

    const val STYLE_FAMOUS_POI = 117

    const val STYLE_POI_STAR = 118

    /**
     * Starts at screen density divided by 3, so density 3.0 gives 1.0 and density 2.0 gives about
     * 0.667; a value set later replaces it for every later reader of getMarkerScale.
     */
    private var markerScale = Resources.getSystem().displayMetrics.density / 3

    fun getMarkerScale() = markerScale

    fun setMarkerScale(value: Float) {
        markerScale = value
    }

    /**
     * Mutates the item before rendering (styleJson direction and offsets, styleType,
     * styleJson.title), so the caller sees these changes on the same object afterwards.
     */
    fun createMarkerView(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Runs first so the styleJson already holds finalDirection and non-null pixel offsets when
        // addContentView receives the item.
        resolveLayout(item)

        // The upgrade writes styleType itself, so it persists: a later call finds the HOT type and
        // no check matches again, and a cornerPic cleared later does not bring back the plain
        // type.
        if (item.styleJson?.cornerPic.isNonBlank()) {
            if (item.styleType == STYLE_VIEW_3) {
                item.styleType = STYLE_VIEW_3_HOT
            }

            if (item.styleType == STYLE_VIEW_1) {
                item.styleType = STYLE_VIEW_1_HOT
            }

            if (item.styleType == STYLE_VIEW_2) {
                item.styleType = STYLE_VIEW_2_HOT
            }
        }

        Log.d("rover4", "item =${item.title}, type = ${item.getCurrentStyleType()}, select type = ${item.selectStyleType}")
        // Copies the item title into styleJson so both carry the same text; nothing happens when
        // styleJson is null.
        item.styleJson?.title = item.title
        // Dispatch uses getCurrentStyleType(), not styleType directly; any value without a branch,
        // STYLE_HIDDEN included, yields null.
        val view: AbstractRoverMarkerView? = when (item.getCurrentStyleType()) {
            STYLE_NORMAL -> {
                RoverMarkerViewNormal(context)
            }

            STYLE_SELECT -> {
                RoverMarkerViewSelect(context)
            }

            STYLE_VIEW_0 -> {
                RoverMarkerView0(context)
            }
            STYLE_VIEW_1 -> {
                RoverMarkerView1(context)
            }
            STYLE_VIEW_2 -> {
                RoverMarkerView2(context)
            }
            STYLE_VIEW_3 -> {
                RoverMarkerView3(context)
            }
            STYLE_VIEW_4 -> {
                RoverMarkerView4(context)
            }
            STYLE_VIEW_5 -> {
                RoverMarkerView5(context)
            }
            STYLE_VIEW_6 -> {
                RoverMarkerView6(context)
            }

            STYLE_TRACK_POS -> {
                RoverMarkerViewTrackPos(context)
            }
            STYLE_TRACK_POS_NUMBER -> {
                RoverMarkerViewTrackPosNumber(context)
            }
            // 大地图推荐点
            STYLE_RECOMMEND -> {
                RoverCityMapRecommendMarkerView(context)
            }
            STYLE_RECOMMEND_SELECT -> {
                RoverCityMapRecommendSelectMarkerView(context)
            }
            // 电子绩点——中位数
            STYLE_MEDIAN -> {
                RoverCityMapMedianMarkerView(context)
            }
            // 电子绩点——中位数——被选中
            STYLE_MEDIAN_SELECT -> {
                RoverCityMapMedianSelectMarkerView(context)
            }
            // 小地图默认点
            STYLE_SMALL -> {
                RoverCityMapSmallMarkerView(context)
            }
            // 小地图智能布局——被遮挡点
            STYLE_SMALL_0 -> {
                RoverMarkerView0Small(context)
            }
            // 小地图智能布局——被选中点
            STYLE_SELECT_0 -> {
                RoverMarkerViewSelect0(context)
            }
            STYLE_VIEW_1_HOT -> {
                RoverMarkerView1WithHot(context)
            }

            STYLE_VIEW_2_HOT -> {
                RoverMarkerView2WithHot(context)
            }

            STYLE_VIEW_3_HOT -> {
                RoverMarkerView3WithHot(context)
            }

            STYLE_CITY_INFO -> {
                RoverConfigCityInfoMarkerView(context)
            }

            STYLE_POI_NORMAL -> {
                RoverCityMapPOINormalMarker(context)
            }
            STYLE_POI_SELECT -> {
                RoverCityMapPOISelectMarker(context)
            }
            STYLE_TOPIC_NORMAL -> {
                RoverCityMapTopicItemNormal(context)
            }
            STYLE_TOPIC_MEDIAN -> {
                RoverCityMapTopicMedianView(context)
            }
            STYLE_FAMOUS_POI -> {
                RoverCityMapFamousPOIMarkerView(context)
            }
            STYLE_POI_STAR -> {
                RoverCityMapPOIStarMarkerView(context)
            }

            else -> {
                null
            }
        }
        // With a null view this is skipped and the callback is never invoked; otherwise the
        // callback gets the bitmap and item exactly as addContentView passes them.
        view?.addContentView(context, item) { bitmap, item ->
            callback.invoke(bitmap, item)
        }
    }

    /**
     * 根据direction与偏移量计算最终方向，并把偏移量换算成像素
     */
    fun resolveLayout(item: RoverMapMarkerItem) {
        // finalDirection is rebuilt from direction on every call, so repeated calls start from the
        // raw direction each time.
        val styleJson = item.styleJson
        if (styleJson != null) {
            // An unknown or null direction string becomes DIRECTION_UNKNOWN. The offset checks
            // below then leave it alone, because they only act on an existing left, right, top or
            // bottom.
            styleJson.finalDirection = when (styleJson.direction) {
                "bottom" -> StyleJson.DIRECTION_BOTTOM
                "top" -> StyleJson.DIRECTION_TOP
                "left" -> StyleJson.DIRECTION_LEFT
                "right" -> StyleJson.DIRECTION_RIGHT
                else -> StyleJson.DIRECTION_UNKNOWN
            }
        }

        val style = item.styleJson
        if (style != null) {
            // The sign of offsetX overrides the direction on the horizontal axis: "right" with
            // offsetX 8 becomes LEFT, "left" with offsetX -8 becomes RIGHT, and offsetX 0 keeps
            // the given side.
            if ((style.finalDirection == StyleJson.DIRECTION_LEFT ||
                    style.finalDirection == StyleJson.DIRECTION_RIGHT) &&
                style.offsetX != null
            ) {
                if (style.offsetX!! > 0) {
                    style.finalDirection = StyleJson.DIRECTION_LEFT
                } else if (style.offsetX!! < 0) {
                    style.finalDirection = StyleJson.DIRECTION_RIGHT
                }
            }
            // The same rule applies vertically: "bottom" with offsetY 5 becomes TOP, "top" with
            // offsetY -5 becomes BOTTOM, and a horizontal or unknown direction is never changed
            // here.
            if ((style.finalDirection == StyleJson.DIRECTION_TOP ||
                    style.finalDirection == StyleJson.DIRECTION_BOTTOM) &&
                style.offsetY != null
            ) {
                if (style.offsetY!! > 0) {
                    style.finalDirection = StyleJson.DIRECTION_TOP
                } else if (style.offsetY!! < 0) {
                    style.finalDirection = StyleJson.DIRECTION_BOTTOM
                }
            }
            // Conversion happens only while offsetXDp is null, so once set it is kept even if
            // offsetX changes later; offsetY below follows the same rule.
            if (style.offsetX != null && style.offsetXDp == null) {
                style.offsetXDp = style.offsetX!!.dp2px
            }
            if (style.offsetY != null && style.offsetYDp == null) {
                style.offsetYDp = style.offsetY!!.dp2px
            }
            // Missing offsets default to 0, so after this call both pixel offsets are non-null
            // whenever styleJson exists.
            if (style.offsetXDp == null) {
                style.offsetXDp = 0
            }
            if (style.offsetYDp == null) {
                style.offsetYDp = 0
            }
        }
    }
}
