package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks whether the user has agreed to trip recording. */
@ActionValue("com.cytavel.ecosafe.soundAuth.getStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetRecordStatusRequest : SCCommonApiModel()
