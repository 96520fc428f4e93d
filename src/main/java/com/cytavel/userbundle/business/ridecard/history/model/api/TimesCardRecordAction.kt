package com.cytavel.userbundle.business.ridecard.history.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * A page of the times card history: the records older than referenceTime (epoch millis).
 */
@ActionValue("user.card.timesCardRecord")
class TimesCardRecordAction : BaseRequest2() {
    var referenceTime: Long = 0
}
