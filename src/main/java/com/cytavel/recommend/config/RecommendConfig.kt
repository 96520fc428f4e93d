/*
 * Lists the string keys of recommendation and map switches together with their default values,
 * each kept as a string. ALL_KEYS and DEFAULT_VALUES both cover all ten keys, though in different
 * orders.
 */
package com.cytavel.recommend.config

object RecommendConfig {
    const val ADSORB_LENGTH_KEY = "ph.map.recommend.adsorb.length"
    const val AOI_FORCE_ADHERE_KEY = "ph.map.recommend.aoi.force.adhere"
    const val GAODE_PATH_PLAN_KEY = "taxi.path.plan.gaode"
    const val AOI_FORCE_ADHERE2_KEY = "ph.map.recommend.aoi.force.adhere2"
    const val PASSENGER_MAP_SCTX_KEY = "taxi.passenger.map.sctx"
    const val PASSENGER_SCTX_KEY = "taxi.passenger.sctx"
    const val SELF_DEFINED_SPOT_KEY = "map.selfdefined.recommendspot"
    const val STATION_RECOMMEND_KEY = "map.recommend.station.android"
    const val HOMEPAGE_CITY_KEY = "ph.map.app.homepage.city"
    const val LOCATING_TRACKING_KEY = "map.app.locatingandtracking"

    /** 获取所有开关 */
    val ALL_KEYS = arrayOf(
        ADSORB_LENGTH_KEY,
        GAODE_PATH_PLAN_KEY,
        AOI_FORCE_ADHERE_KEY,
        AOI_FORCE_ADHERE2_KEY,
        PASSENGER_MAP_SCTX_KEY,
        PASSENGER_SCTX_KEY,
        SELF_DEFINED_SPOT_KEY,
        HOMEPAGE_CITY_KEY,
        STATION_RECOMMEND_KEY,
        LOCATING_TRACKING_KEY
    )

    /**
     * The map is mutable, so entries can be replaced at runtime, and
     * GalileoAbConfig.getGreyLiveData reads from it. Boolean switches are stored as "true" or
     * "false", one entry holds a comma-separated list of four numbers, and whoever reads a value
     * has to parse it.
     */
    val DEFAULT_VALUES :MutableMap<String,String>  = mutableMapOf(
        ADSORB_LENGTH_KEY to "100",
        AOI_FORCE_ADHERE_KEY to "true",
        GAODE_PATH_PLAN_KEY to "true",
        AOI_FORCE_ADHERE2_KEY to "false",
        PASSENGER_MAP_SCTX_KEY to "1.0,1.0,1.0,1.0",
        PASSENGER_SCTX_KEY to "true",
        SELF_DEFINED_SPOT_KEY to "true",
        STATION_RECOMMEND_KEY to "true",
        HOMEPAGE_CITY_KEY to "false",
        LOCATING_TRACKING_KEY to "true"
    )

}
