/*
 * Holds fixed H5 page addresses. Taxi and hitch each have a production URL plus dev, fat, uat and
 * pre variants, made by inserting the environment segment after the app path. TaxiEnvironment's
 * companion chooses among these by environment tag.
 */
package com.cytavel.gateway.enviroment.taxi

object H5Urls {
    /**
     * The only const here; TaxiEnvironment returns it as its API root in every environment.
     */
    const val ebikeH5BaseUrl = "https://m.ridehub.example/ecycle-h5/"

    // 出租车相关业务
    val taxiH5Base = "https://m.ridehub.example/AppTaxiH5/"
    /**
     * Taxi bases end in "/", so callers can append relative page paths.
     */
    val taxiH5DevBase = "https://m.ridehub.example/AppTaxiH5/dev/"
    val taxiH5FatBase = "https://m.ridehub.example/AppTaxiH5/fat/"
    val taxiH5UatBase = "https://m.ridehub.example/AppTaxiH5/uat/"
    val taxiH5PreBase = "https://m.ridehub.example/AppTaxiH5/pre/"
    /**
     * Hitch entries are complete pages with a hash route, not base paths.
     */
    val hitchMainUrl =
        "https://m.ridehub.example/AppHitchMainH5/latest/index.html#/xinyongchengche"
    val hitchDevUrl =
        "https://m.ridehub.example/AppHitchMainH5/dev/latest/index.html#/xinyongchengche"
    val hitchFatUrl =
        "https://m.ridehub.example/AppHitchMainH5/fat/latest/index.html#/xinyongchengche"
    val hitchUatUrl =
        "https://m.ridehub.example/AppHitchMainH5/uat/latest/index.html#/xinyongchengche"
    val hitchPreUrl =
        "https://m.ridehub.example/AppHitchMainH5/pre/latest/index.html#/xinyongchengche"
    val ebikeArticleUrl =
        "https://m.ridehub.example/ecycle-h5/latest/article.html?guid=56122eda1f5e40cc961c6e2a6f1d2793"
}
