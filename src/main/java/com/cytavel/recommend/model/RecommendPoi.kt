package com.cytavel.recommend.model

/** A pick-up point resolved for the pin (see [IRecommendPoi]). */
class RecommendPoi : IRecommendPoi {
    override var course: String = ""
    override var address: String = ""
    override var adCode: String = ""
    override var adName: String = ""
    override var cityCode: String = ""
    override var cityName: String = ""
    override var lat: Double = 0.0
    override var lon: Double = 0.0
    override var longAddr: String = ""
    override var mapLat: Double = 0.0
    override var mapLon: Double = 0.0
    override var originalShortAddr: String = ""
    override var poiId: String = ""
    override var poiType: String? = ""
    override var recommend: Boolean = false
    override var shortAddr: String = ""
}
