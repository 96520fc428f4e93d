/*
 * TCP feedback request body with all fields nullable. Unlike the other requests here, it does not
 * extend SCCommonApiModel.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("eco.getTCPFeedback")
class GetTCPFeedbackRequest(
    val paxJourneyGuid: String?,
    val tcpCode: String?,
    val recordStatus: Boolean?
)
