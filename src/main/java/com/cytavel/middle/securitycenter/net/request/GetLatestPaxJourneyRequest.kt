package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks for the passenger's latest journey of one journey type. */
@ActionValue("taxi.safe.pax.latestJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLatestPaxJourneyRequest(var journeyType: Int) : SCCommonApiModel()
