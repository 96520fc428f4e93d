package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** Asks for the review question of an order. */
@ActionValue("public.review.getReviewInfo")
class GetReviewInfoRequest : BaseRequest2() {
    var orderGuid: String = ""
    var positionCode: Int = 1
    var userType: Int = 1
    var journeyLineId: String = ""
    var paxOrderIdList: List<String>? = null
    var usedHelloNavigator: Boolean? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
