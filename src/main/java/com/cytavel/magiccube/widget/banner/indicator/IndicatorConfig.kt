package com.cytavel.magiccube.widget.banner.indicator

import android.graphics.Color

/** How an indicator draws its marks; sizes in px, a height of -1 meaning the view's own height. */
class IndicatorConfig {
    var indicatorSize = 0
    var currentPosition = 0
    var height = -1
    var normalWidth = 10
    var selectedWidth = 10
    var indicatorSpace = 10
    var radius = 5
    var normalColor = Color.GRAY
    var selectedColor = Color.WHITE
}
