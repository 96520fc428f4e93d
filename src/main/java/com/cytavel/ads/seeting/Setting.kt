package com.cytavel.ads.seeting

import com.cytavel.ads.utils.AdsUtil
import java.io.File

/**
 * Where the ad library keeps downloaded creatives (the folders are made on first use: the
 * downloads write into them).
 */
object Setting {

    val PATH: String
        get() = File(AdsUtil.app.filesDir, "hb_ads").apply { mkdirs() }.absolutePath

    fun getHotSplashDirPath(): String = File(AdsUtil.app.filesDir, "hb_ads_hot_splash").apply { mkdirs() }.absolutePath
}
