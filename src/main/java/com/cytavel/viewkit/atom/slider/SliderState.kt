/*
 * Holds one slider thumb's icon, touch width, value and selection flag; once setSliderChecked
 * attaches a slider, thumbX asks that slider to turn the value into an x position.
 */
package com.cytavel.viewkit.atom.slider

import android.graphics.Bitmap

open class SliderState {
    open var bitmap: Bitmap
    var width: Float
    var value: Double = 0.0
    var selected: Boolean = false

    var slider: HLPHSlider? = null

    /**
     * 在外部拿到自定义的Thumb图标后及以下属性后创建 SliderState
     * @param bitmap 自定义的Thumb图标，类型为 Bitmap
     * @param width 期望的 ThumbTouchSize（点击热区）的宽度，单位是 px
     */
    constructor(bitmap: Bitmap, width: Float) {
        this.bitmap = bitmap
        this.width = width
    }

    val thumbX: Float
        get() {
            // Gives -1 until setSliderChecked has attached a slider, so callers can tell an
            // unplaced thumb apart from a real position.
            return slider?.getXForValue(value) ?: -1f
        }

    /**
     * 内部属性设置，外部不用调用
     */
    open fun setSliderChecked(slider: HLPHSlider) {
        this.slider = slider
    }

}
