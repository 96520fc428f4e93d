package com.cytavel.ads.seeting

import com.cytavel.ads.utils.AdsUtil
import java.io.File

/**
 * Where the ad library keeps downloaded creatives.
 */
object Setting {

    val PATH: String
        get() = File(AdsUtil.app.filesDir, "hb_ads").absolutePath

    fun getHotSplashDirPath(): String = File(AdsUtil.app.filesDir, "hb_ads_hot_splash").absolutePath
}
