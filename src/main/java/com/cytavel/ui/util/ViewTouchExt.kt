package com.cytavel.ui.util

import android.view.View

/**
 * 扩大点击区域，四边各向外扩 size 像素，见 [ViewUtils.expandTouchArea]
 */
fun View.extendTouch(size: Int) {
    ViewUtils.expandTouchArea(this, size)
}
