package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** The review question of an "ecotaxi" journey. */
@ActionValue("eco.review.getReviewInfo")
class EcoGetReviewInfoRequest : BaseRequest2() {
    var positionCode: Int = 1
    var journeyGuid: String = ""
}
