/*
 * Request body for an event-metric action, carrying an optional event type and timestamp. Both are
 * set through the two-argument constructor and stay mutable afterwards.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("pet.user.metric.eventMetric")
class StartEventRequest : BaseRequest2 {

    constructor(eventType: Int?, timestamp: String?) : super() {
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    var eventType : Int? = null;

    var timestamp : String? = null;

}
