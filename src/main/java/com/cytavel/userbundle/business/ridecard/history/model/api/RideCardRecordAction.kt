package com.cytavel.userbundle.business.ridecard.history.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * A page of the ride card purchase history: the records older than referenceTime (epoch millis).
 */
@ActionValue("user.card.rideCardRecord")
class RideCardRecordAction : BaseRequest2() {
    var referenceTime: Long = 0
}
