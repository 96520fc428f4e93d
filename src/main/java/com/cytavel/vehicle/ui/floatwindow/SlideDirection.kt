/*
 * Defines the docking modes for FloatConfig.direction, plus an IntDef annotation that lets lint
 * flag any other integer.
 */
package com.cytavel.vehicle.ui.floatwindow

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

internal class SlideDirection {

    companion object {
        /**
         * 自动停靠在左边或右边
         */
        const val AUTO = 0

        /**
         * Fixed docking on the left or right edge; AUTO picks one of them by position, and FREE
         * stays where released.
         */
        const val LEFT = 1
        const val RIGHT = 2

        /**
         * 自由停靠
         */
        const val FREE = 3
    }

    @Target(FIELD, VALUE_PARAMETER, FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(AUTO, LEFT, RIGHT, FREE)
    internal annotation class Direction
}
