package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks whether trip recording may be switched on for one order. */
@ActionValue("com.cytavel.ecosafe.soundAuth.confirmCanOpen")
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfirmCanOpenRequest(var orderGuid: String?) : SCCommonApiModel()
