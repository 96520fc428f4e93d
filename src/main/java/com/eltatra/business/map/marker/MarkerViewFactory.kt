/*
 * Turns a RoverMapMarkerItem into a bitmap and defines the integer style codes that choose which
 * marker view draws it. loadMarkerBitmap first normalizes the item's direction and offsets through
 * normalizeMarkerOffset and upgrades some basic styles to their corner-picture variants. It then
 * answers from BitmapCache by the item's uniqueId. On a miss it builds the matching view, whose
 * finished bitmap is stored in the cache and then passed to the caller. normalizeMarkerOffset can
 * also be called on its own and rewrites fields of the item's StyleJson in place.
 */
package com.eltatra.business.map.marker

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Log
import com.cytavel.ads.ext.getDp2px
import com.cytavel.startupprotect.util.isNonBlank
import com.eltatra.business.map.cache.BitmapCache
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

object MarkerViewFactory {

    /**
     * loadMarkerBitmap compares these codes with getCurrentStyleType, and the collision helper
     * sets several of the codes from 106 to 118 in pairs. A code with no matching branch, such as
     * STYLE_NONE, 102 or 103, yields no view.
     */
    const val STYLE_POI_NORMAL = 113

    const val STYLE_POI_SELECT = 114

    const val STYLE_TOPIC_NORMAL = 115
    const val STYLE_TOPIC_MEDIAN = 116
    const val STYLE_FAMOUS_POI = 117
    const val STYLE_POI_STAR = 118


    const val STYLE_NONE = -1

    const val STYLE_BASIC_0 = 0
    const val STYLE_BASIC_1 = 1
    const val STYLE_BASIC_2 = 2
    const val STYLE_BASIC_3 = 3
    const val STYLE_BASIC_4 = 4
    const val STYLE_BASIC_5 = 5
    const val STYLE_BASIC_6 = 6

    const val STYLE_SELECT_0 = 20
    const val STYLE_SMALL_0 = 21

    const val STYLE_HOT_1 = 22
    const val STYLE_HOT_2 = 23
    const val STYLE_HOT_3 = 24

    const val STYLE_NORMAL = 100
    const val STYLE_SELECT = 101

    const val STYLE_RESERVED_102 = 102
    const val STYLE_RESERVED_103 = 103
    const val STYLE_TRACK_POS = 104
    const val STYLE_TRACK_POS_NUMBER = 105

    const val STYLE_RECOMMEND = 106 // 推荐点列表的通用底图

    const val STYLE_RECOMMEND_SELECT = 107 // 推荐点列表的通用底图

    const val STYLE_MEDIAN = 108 // 相比较推荐点主图要小很多

    const val STYLE_MEDIAN_SELECT = 109 // 相比较推荐点主图要小很多

    const val STYLE_SMALL = 110 // 覆盖住，就只行显示中央一个小点点

    const val STYLE_CITY_INFO = 112 // 城市城内业务点，包含主图和名称

    /**
     * This is read from the system display metrics when the object is first used, so a density of
     * 3.0 gives 1.0; it is a var and can be reassigned.
     */
    var markerScale: Float = Resources.getSystem().displayMetrics.density / 3

    fun loadMarkerBitmap(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Direction and offsets are normalized before the cache lookup, so they are set even when
        // a cached bitmap is returned.
        normalizeMarkerOffset(item)
        var view: AbstractRoverMarkerView? = null
        // With a corner picture, basic styles 1, 2 and 3 are rewritten in item.styleType to their
        // hot variants 22, 23 and 24; other styles are left alone.
        if (item.styleJson?.cornerPic.isNonBlank()) {
            if (item.styleType == STYLE_BASIC_3) {
                item.styleType = STYLE_HOT_3
            }
            if (item.styleType == STYLE_BASIC_1) {
                item.styleType = STYLE_HOT_1
            }
            if (item.styleType == STYLE_BASIC_2) {
                item.styleType = STYLE_HOT_2
            }
        }

        Log.d("rover4", "item =" + item.title + ", type = " + item.getCurrentStyleType() + ", select type = " + item.selectStyleType)
        // The title is copied into styleJson on every call, whether or not the cache hits.
        if (item.styleJson != null) {
            item.styleJson!!.title = item.title
        }
        // Bitmaps are keyed by uniqueId, so items with the same id share one bitmap, and a hit
        // calls back at once without building a view.
        val bitmap = BitmapCache.getInstance().getBitmap(item.uniqueId())
        if (bitmap == null) {
            // Each style code maps to one view class; a code with no branch leaves view null, and
            // then the callback is never called.
            when (item.getCurrentStyleType()) {
                STYLE_POI_NORMAL -> {
                    view = RoverCityMapPOINormalMarker(context)
                }
                STYLE_POI_STAR -> {
                    view = RoverCityMapPOIStarMarkerView(context)
                }
                STYLE_POI_SELECT -> {
                    view = RoverCityMapPOISelectMarker(context)
                }

                STYLE_TOPIC_NORMAL -> {
                    view = RoverCityMapTopicItemNormal(context)
                }
                STYLE_TOPIC_MEDIAN -> {
                    view = RoverCityMapTopicMedianView(context)
                }

                STYLE_FAMOUS_POI -> {
                    view = RoverCityMapFamousPOIMarkerView(context)
                }
                STYLE_NORMAL -> {
                    view = RoverMarkerViewNormal(context)
                }
                STYLE_SELECT -> {
                    view = RoverMarkerViewSelect(context)
                }
                STYLE_BASIC_0 -> {
                    view = RoverMarkerView0(context)
                }
                STYLE_BASIC_1 -> {
                    view = RoverMarkerView1(context)
                }
                STYLE_BASIC_2 -> {
                    view = RoverMarkerView2(context)
                }
                STYLE_BASIC_3 -> {
                    view = RoverMarkerView3(context)
                }
                STYLE_BASIC_4 -> {
                    view = RoverMarkerView4(context)
                }
                STYLE_BASIC_5 -> {
                    view = RoverMarkerView5(context)
                }
                STYLE_BASIC_6 -> {
                    view = RoverMarkerView6(context)
                }
                STYLE_SELECT_0 -> {
                    view = RoverMarkerViewSelect0(context)
                }
                STYLE_SMALL_0 -> {
                    view = RoverMarkerView0Small(context)
                }
                STYLE_HOT_1 -> {
                    view = RoverMarkerView1WithHot(context)
                }
                STYLE_HOT_2 -> {
                    view = RoverMarkerView2WithHot(context)
                }
                STYLE_HOT_3 -> {
                    view = RoverMarkerView3WithHot(context)
                }
                STYLE_TRACK_POS -> {
                    view = RoverMarkerViewTrackPos(context)
                }
                STYLE_TRACK_POS_NUMBER -> {
                    view = RoverMarkerViewTrackPosNumber(context)
                }
                STYLE_RECOMMEND -> {
                    view = RoverCityMapRecommendMarkerView(context)
                }
                STYLE_RECOMMEND_SELECT -> {
                    view = RoverCityMapRecommendSelectMarkerView(context)
                }
                STYLE_MEDIAN -> {
                    view = RoverCityMapMedianMarkerView(context)
                }
                STYLE_MEDIAN_SELECT -> {
                    view = RoverCityMapMedianSelectMarkerView(context)
                }
                STYLE_SMALL -> {
                    view = RoverCityMapSmallMarkerView(context)
                }
                STYLE_CITY_INFO -> {
                    view = RoverConfigCityInfoMarkerView(context)
                }
            }
            // 渲染完成后写入缓存再回调
            view?.addContentView(context, item) { bitmap: Bitmap, data: RoverMapMarkerItem ->
                BitmapCache.getInstance().putBitmap(data.uniqueId(), bitmap)
                // The bitmap is stored under the uniqueId of the item the view hands back before
                // the caller sees it, so a later call for that id takes the cache path.
                callback(bitmap, data)
            }
        } else {
            Log.d("rover00", item.title + ", as in cache bitmap")
            // A cache hit passes back the same item object it received.
            callback(bitmap, item)
        }
    }

    /**
     * Works only on item.styleJson, and nothing changes when it is null. First the direction
     * string becomes finalDirection, then a signed offset can flip it, and last both dp offsets
     * are filled so that neither stays null.
     */
    fun normalizeMarkerOffset(item: RoverMapMarkerItem) {
        // 统一重新计算一下方向
        if (item.styleJson != null) {
            if ("bottom" == item.styleJson?.direction) {
                item.styleJson?.finalDirection = StyleJson.DIRECTION_BOTTOM
            } else if ("top" == item.styleJson?.direction) {
                item.styleJson?.finalDirection = StyleJson.DIRECTION_TOP
            } else if ("left" == item.styleJson?.direction) {
                item.styleJson?.finalDirection = StyleJson.DIRECTION_LEFT
            } else if ("right" == item.styleJson?.direction) {
                item.styleJson?.finalDirection = StyleJson.DIRECTION_RIGHT
            } else {
                // Any direction string other than the four exact lowercase values maps to
                // DIRECTION_UNKNOWN.
                item.styleJson?.finalDirection = StyleJson.DIRECTION_UNKNOWN
            }
        }

        // 默认如果配置左右方向，那么同时使用左右的偏移数据
        // 配置上下方向，同理计算偏移数据
        // 位置信息，优先dp，调整值也行还是dp
        item.styleJson?.apply {
            // For left or right, the sign of offsetX overrides the configured side: direction
            // "right" with offsetX 8 ends as DIRECTION_LEFT, offsetX -8 gives DIRECTION_RIGHT, and
            // 0 keeps the configured side.
            if (finalDirection == StyleJson.DIRECTION_LEFT || finalDirection == StyleJson.DIRECTION_RIGHT) {
                // 左右偏移的话，偏移数值可以正负，有一定调整空气
                if (offsetX != null) {
                    if (offsetX!! > 0) {
                        finalDirection = StyleJson.DIRECTION_LEFT
                    } else if (offsetX!! < 0) {
                        finalDirection = StyleJson.DIRECTION_RIGHT
                    }
                }
            }
            // The left/right block never sets top or bottom, so at most one of the two blocks
            // applies; for top or bottom, offsetY 5 gives DIRECTION_TOP and -5 gives
            // DIRECTION_BOTTOM, while 0 keeps the configured side.
            if (finalDirection == StyleJson.DIRECTION_TOP || finalDirection == StyleJson.DIRECTION_BOTTOM) {
                // 上下偏移的话，偏移数值可以正负，有一定调整空气
                if (offsetY != null) {
                    if (offsetY!! > 0) {
                        finalDirection = StyleJson.DIRECTION_TOP
                    } else if (offsetY!! < 0) {
                        finalDirection = StyleJson.DIRECTION_BOTTOM
                    }
                }
            }
            // 默认如果偏移值，没有dp的调整，那么默认使用px的偏移数值
            if (offsetX != null) {
                if (offsetXDp == null) {
                    offsetXDp = offsetX!!.getDp2px()
                }
            }
            if (offsetY != null) {
                if (offsetYDp == null) {
                    offsetYDp = offsetY!!.getDp2px()
                }
            }

            // 默认补偿setable和左右偏移适配
            if (offsetXDp == null) {
                offsetXDp = 0
            }

            if (offsetYDp == null) {
                offsetYDp = 0
            }
        }
    }
}
