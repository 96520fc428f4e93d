/*
 * Holds mutable indicator settings (colors, type, margin, spacing, visibility), each starting from
 * a default that callers may overwrite after construction.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView

class CustomIndicatorConfig(context: Context) {

    /**
     * Resolved once from the color resource at construction; the context is used only here and is
     * not kept.
     */
    var unSelectedIndicatorColor = ContextCompat.getColor(
        context,
        R.color.hb_ad_color_10a_12161a
    )

    var selectedIndicatorColor = Color.WHITE

    var type: HBContainerAdView.IndicatorType = HBContainerAdView.IndicatorType.TYPE_BAR

    var bottomMargin = 8F
    var horizontalSpace = 10F
    var indicatorVisible: Boolean = true
}
