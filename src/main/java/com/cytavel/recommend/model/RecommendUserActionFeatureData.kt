/*
 * Holds one recommended point of interest together with the location fix it relates to, as a
 * single mutable record. Every property has a default, so an instance can be built empty and
 * filled in field by field. The properties marked override come from IRecommendPoi or
 * LocationFeatureModel, so the object can be passed wherever either type is expected, and
 * Serializable lets it go through Java serialization.
 */
package com.cytavel.recommend.model

import java.io.Serializable

/**
 * Only fromType, poiName and type belong to this class alone, and fromType starts as "1" rather
 * than empty. poiType is the only nullable property. Unset coordinates read as 0.0 and unset
 * counts as 0. As a data class, equals, hashCode and copy cover every constructor property. With
 * no serialVersionUID declared, the JVM derives one from the class shape, so adding or removing a
 * property makes earlier serialized instances unreadable.
 */
data class RecommendUserActionFeatureData(var fromType: String = "1",
                                          var poiName: String = "",
                                          var type: String = "",
                                          override var course: String = "",
                                          override var address: String = "",
                                          override var adCode: String = "",
                                          override var adName: String = "",
                                          override var cityCode: String = "",
                                          override var cityName: String = "",
                                          override var lat: Double = 0.0,
                                          override var lon: Double = 0.0,
                                          override var longAddr: String = "",
                                          override var mapLat: Double = 0.0,
                                          override var mapLon: Double = 0.0,
                                          override var originalShortAddr: String = "",
                                          override var poiId: String = "",
                                          override var poiType: String? = "",
                                          override var recommend: Boolean = false,
                                          override var shortAddr: String = "",
                                          override var description: String = "",
                                          override var bearing: String = "",
                                          override var altitude: String = "",
                                          override var accuracy: String = "",
                                          override var speed: Float = 0f,
                                          override var buildingId: String = "",
                                          override var coordType: String = "",
                                          override var conScenario: Int = 0,
                                          override var gpsAccuracyStatus: Int = 0,
                                          override var satellites: Int = 0,
                                          override var streetNum: String = "",
                                          override var locationDetail: String = "",
                                          override var province: String = "",
                                          override var street: String = "",
                                          override var aoiName: String = "",
                                          override var horizontalAccuracy: String = "",
                                          override var verticalAccuracy: String = ""
) : IRecommendPoi, LocationFeatureModel, Serializable
