package com.cytavel.recommend.model

/**
 * A pick-up point as the recommendation shows it: the pin's map position, the point's own
 * position, its short and long address, area and city, its POI, and whether it is a recommended
 * spot.
 */
interface IRecommendPoi {
    var course: String
    var address: String
    var adCode: String
    var adName: String
    var cityCode: String
    var cityName: String
    var lat: Double
    var lon: Double
    var longAddr: String
    var mapLat: Double
    var mapLon: Double
    var originalShortAddr: String
    var poiId: String
    var poiType: String?
    var recommend: Boolean
    var shortAddr: String
}
