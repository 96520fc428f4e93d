/*
 * Request body for feedback text with city, publish-city and country fields, tagged by an
 * ActionValue string; country defaults to CN.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "rover.feedback.submit")
class UserFeedbackRequest : BaseRequest2() {
    var cityName = ""
    var cityCode = ""
    var context = ""
    var publishCityName = ""
    var publishCityCode = ""
    var countryCode = "CN"
}
