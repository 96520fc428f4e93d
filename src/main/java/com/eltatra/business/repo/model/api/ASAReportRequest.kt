/*
 * Request for the action rover.asa.report, holding an event type and optional delivery activate,
 * jump and retention payloads, each null until set.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.asa.report")
class ASAReportRequest : BaseRequest2() {

    @JvmField
    var systemCode: String = "Vp2"
    var eventType: Int? = null
    var deliveryActivateInfo: DeliveryActivateInfo? = null
    var deliveryJumpInfo: DeliveryJumpInfo? = null
    var deliveryRetentionInfo: DeliveryRetentionInfo? = null

}
