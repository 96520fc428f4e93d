package com.cytavel.recommend.model

/** The location fix's features the recommendation request sends along with the point. */
interface LocationFeatureModel {
    var description: String
    var bearing: String
    var altitude: String
    var accuracy: String
    var speed: Float
    var buildingId: String
    var coordType: String
    var conScenario: Int
    var gpsAccuracyStatus: Int
    var satellites: Int
    var streetNum: String
    var locationDetail: String
    var province: String
    var street: String
    var aoiName: String
    var horizontalAccuracy: String
    var verticalAccuracy: String
}
