/*
 * Request that records a police call for a trip; its three values are fixed at creation and sent
 * along with the base fields.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("taxi.safe.saveCallPoliceInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class SaveCallPoliceRequest(
    val paxJourneyGuid: String,
    val type: Int,
    val journeyType: Int
) : SCCommonApiModel()
