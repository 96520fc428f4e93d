package com.cytavel.ads.dataservice.model

import androidx.annotation.DrawableRes

/**
 * What the splash page needs from its host: the ad unit, the small logo and its size (dp), whether
 * the bottom (brand) view shows by default, and whether this is a hot start.
 */
class HBSplashElementBean {
    var adUnitId: String? = null

    @DrawableRes
    var logoImage: Int = 0
    var smallLogoWidth: Float = 0f
    var smallLogoHeight: Float = 0f
    var smallLogoMarginTop: Float = 0f
    var defaultShowBottomView: Boolean = true
    var hasHotSplash: Boolean = false
    var fromPageID: String = ""
}
