/*
 * Serializable banner configuration: item list, size, alignment, switch interval, cover-in
 * direction, autostart, background and corner radii. Every field is nullable and has a default, so
 * partial data still builds an instance.
 */
package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

/**
 * align takes the ALIGN_ constants and direction the DIRECTION_ constants. interval defaults to 3,
 * and the radius and each corner radius default to 0.
 */
data class MagicBannerInfo(
    var magicBanners: MutableList<MagicViewInfo>? = null,
    var height: Int? = null,
    var width: Int? = null,
    var align: Int? = ALIGN_BOTTOM,
    var interval: Int? = 3,
    var direction: Int? = DIRECTION_BOTTOM_IN,
    var autoStart: Boolean? = true,
    var bgColor: String? = null,
    var bgImg: String? = null,
    var radius: Int? = 0,
    var leftTopRadius: Int? = 0,
    var leftBottomRadius: Int? = 0,
    var rightTopRadius: Int? = 0,
    var rightBottomRadius: Int? = 0
) : Serializable {
    /**
     * The four DIRECTION_ values, 0 to 3, name the edge from which the incoming item covers the
     * current one.
     */
    companion object {
        /** 底部对齐 */
        const val ALIGN_BOTTOM = 0
        /** 居中 */
        const val ALIGN_CENTER = 1
        /** 顶部对齐 */
        const val ALIGN_TOP = 2


        /**
         * 自下而上遮盖
         */
        const val DIRECTION_BOTTOM_IN = 0
        /**
         * 自右向左遮盖
         */
        const val DIRECTION_RIGHT_IN = 1

        /**
         * 自上而下遮盖
         */
        const val DIRECTION_TOP_IN = 2

        /**
         * 自左向右遮盖
         */
        const val DIRECTION_LEFT_IN = 3

    }
}
