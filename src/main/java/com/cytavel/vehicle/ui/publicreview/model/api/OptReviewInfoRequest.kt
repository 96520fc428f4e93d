package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** Sends the answer chosen for a review question. */
@ActionValue("public.review.optReviewInfo")
class OptReviewInfoRequest : BaseRequest2() {
    var orderGuid: String = ""
    var qid: String = ""
    var selectIndex: Int = -1
    var problemStyle: String = ""
    var positionCode: Int = 1
    var userType: Int = 1
    var journeyLineId: String? = ""
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
