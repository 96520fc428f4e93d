/*
 * Holds the home-page banner ad unit ID used by HomePageBannerAdapterV3.
 */
package com.cytavel.advertbundle.ads.homepage.banner

object BannerAdConfig {
    /**
     * 首页广告位
     */
    const val adUnitId = "11f4fe7bbbaa467ca6e4af1e8e82124f"
}
