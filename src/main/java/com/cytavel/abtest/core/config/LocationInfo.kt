package com.cytavel.abtest.core.config

/**
 * Where the user is, sent with experiment requests for city-targeted experiments.
 */
class LocationInfo(
    var adCode: String = "",
    var cityCode: String = "",
    var lat: Float = 0f,
    var lng: Float = 0f
)
