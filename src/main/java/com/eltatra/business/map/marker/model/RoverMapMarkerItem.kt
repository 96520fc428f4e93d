/*
 * Holds one map marker's data plus a two-state mode that picks between two style types.
 * updateMarkerMode switches the mode, getCurrentStyleType reads the style type for that mode, and
 * uniqueId combines uuid, mode and that type into one key, so the key changes whenever the mode or
 * the effective style changes.
 */
package com.eltatra.business.map.marker.model

import android.graphics.Bitmap
import android.graphics.Rect
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * RoverCityMap marker 数据模型
 */
class RoverMapMarkerItem(var styleType: Int = 100,
                         var selectStyleType: Int = 100){

    companion object{
        const val TYPE_SELECT = 1
        const val TYPE_NORMAL = 0
    }

    /** 标识 marker 的唯一标识 */
    var uuid: String? = ""

    /** 纬度 */
    var lat: Double? = null

    /** 经度 */
    var lon: Double? = null

    /** 标题 */
    var title: String? = ""

    /** 副标题 */
    var subTitle: String? = ""


    var iconUrl: String? = ""

    var mainPicUrl: String? = ""

    /** 样式配置 */
    var styleJson: StyleJson? = null

    var normalBitmap: Bitmap? = null

    var selectedBitmap: Bitmap? = null

    /** markerView 在列表中的位置 */
    var index = 0

    /** 期望显示区域 */
    var expectShowRect: Rect? = null

    var hintText: String? = ""

    /** 当前模式. TYPE_NORMAL | TYPE_SELECT */
    private var state = 0

    /** 图钉锚点 */
    var anchorU: Float = 0.5f

    var anchorV: Float = 1.0f

    var channel: String = "my"

    var attach: Any? = null

    var zIndex: Float = 0f

    fun isSelectMode(): Boolean {
        return state == TYPE_SELECT
    }

    /**
     * A selectStyleType of 0 means reuse styleType, so updateMarkerStyleType(300) sets both to
     * 300; 0 can never be stored as a separate selected type.
     */
    fun updateMarkerStyleType(styleType: Int, selectStyleType: Int = 0) {
        this.styleType = styleType
        if (selectStyleType == 0) {
            this.selectStyleType = styleType
        } else {
            this.selectStyleType = selectStyleType
        }
    }

    /**
     * Any other value is ignored: passing 2 leaves the previous mode in place.
     */
    fun updateMarkerMode(mode: Int) {
        if ((mode == TYPE_NORMAL) || (mode == TYPE_SELECT)) {
            this.state = mode
        }
    }

    /**
     * 获取当前生效的 style type 类型
     */
    fun getCurrentStyleType(): Int {
        return if (state == TYPE_SELECT) {
            selectStyleType
        } else {
            styleType
        }
    }

    /**
     * 唯一id
     */
    fun uniqueId(): String {
        // For uuid "a" in select mode with selectStyleType 200 this gives "a-1-200"; a null uuid
        // is printed as "null".
        return "$uuid-$state-${getCurrentStyleType()}"
    }
}
