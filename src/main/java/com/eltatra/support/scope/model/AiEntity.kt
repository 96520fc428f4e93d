/*
 * Data holder for a front city's guid, name and question, with string coordinates, address,
 * country, title and a read-only type.
 */
package com.eltatra.support.scope.model

data class AiEntity(var frontCityGuid: String?, var lat: String?,
                    var frontCityName: String?, val type: String?,
                    var lon: String?, var address: String?,
                    var frontCityQuestion: String?,
                    var countryName: String?, var title: String?
)
