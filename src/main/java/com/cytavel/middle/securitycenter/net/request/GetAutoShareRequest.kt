package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks for the trip-sharing settings of one journey type. */
@ActionValue("taxi.usercenter.autoshare.get")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAutoShareRequest(var journeyType: Int) : SCCommonApiModel()
