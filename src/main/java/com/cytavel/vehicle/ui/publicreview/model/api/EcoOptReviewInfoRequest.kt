package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** The answer to an "ecotaxi" journey's review question. */
@ActionValue("eco.review.optReviewInfo")
class EcoOptReviewInfoRequest : BaseRequest2() {
    var journeyGuid: String = ""
    var positionCode: Int = 1
    var problemGuid: String = ""
    var problemStyle: String = ""
    var problemChoiceIndex: Int = -1
}
