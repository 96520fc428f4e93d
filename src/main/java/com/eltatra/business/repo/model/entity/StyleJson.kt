/*
 * Holds the display style of one map marker and its card: track color, index and day, corner
 * picture, title and text colors, card fill and border, offsets in pixels and dp, and the rover
 * layout rect and position config. Callers set the fields directly. copySelf duplicates a style so
 * that one marker's copy can be edited on its own. The companion object holds direction codes and
 * a selection color shared by every instance.
 */
package com.eltatra.business.repo.model.entity

import android.graphics.Color
import android.graphics.RectF
import com.eltatra.business.map.model.ObjectExtItem

class StyleJson {
    var trackColor: String? = null
    var trackIndex: Int? = null
    var trackDay: Int? = null

    /**
     * Takes the value DIRECTION_BOTTOM holds when the instance is built, 2 unless it has been
     * reassigned; copySelf carries this value over.
     */
    var finalDirection = DIRECTION_BOTTOM

    var objectExtList: List<ObjectExtItem>? = null

    // 角标
    var cornerPic: String? = null
    var cornerPicType: Int? = null
    var direction: String? = null

    // --- 标题
    var title: String? = null
    var textColor: String? = null
    var recommendColor: String? = null // 推荐色

    // --- 底部
    // 通用
    var subTitle: String? = null
    var cardFillColor: String? = null
    var cardBorderColor: String? = null
    // 打点位置圆圈颜色
    var posCircleColor: Int = Color.parseColor("#FF0000")
    // 是否画内容边框
    var drawContentBorder = true
    // 重新调整x和y，然后生成的
    var roverContentRect: RectF? = null
    // 根据auto计算的
    var roverPosConfig: RoverMarkerPosConfig? = null
    var offsetX: Int? = null
    var offsetY: Int? = null
    //dp
    var offsetXDp: Int? = null
    var offsetYDp: Int? = null

    /**
     * Builds a new instance and assigns each field from this one. The list, RectF and config
     * values are shared by reference, so changing roverContentRect in place on the copy also
     * changes it here.
     */
    fun copySelf(): StyleJson {
        val other = StyleJson()
        other.offsetX = offsetX
        other.offsetY = offsetY
        other.subTitle = subTitle
        other.cardFillColor = cardFillColor
        other.cardBorderColor = cardBorderColor
        other.title = title
        other.textColor = textColor
        other.recommendColor = recommendColor
        other.direction = direction
        other.posCircleColor = posCircleColor
        other.trackColor = trackColor

        other.trackIndex = trackIndex
        other.trackDay = trackDay
        other.cornerPic = cornerPic

        other.cornerPicType = cornerPicType

        other.objectExtList = objectExtList
        other.roverContentRect = roverContentRect
        other.roverPosConfig = roverPosConfig
        other.drawContentBorder = drawContentBorder

        other.offsetXDp = offsetXDp
        other.offsetYDp = offsetYDp

        other.finalDirection = finalDirection

        return other

    }

    /**
     * These values exist once per class, so topicSelectBgColor is shared by every StyleJson. The
     * direction codes run from 1 to 5.
     */
    companion object {
        var topicSelectBgColor: Int = Color.parseColor("#4BE1FF")
        val DIRECTION_TOP = 1
        var DIRECTION_BOTTOM = 2
        var DIRECTION_LEFT = 3
        var DIRECTION_RIGHT = 4
        var DIRECTION_UNKNOWN = 5
    }
}
