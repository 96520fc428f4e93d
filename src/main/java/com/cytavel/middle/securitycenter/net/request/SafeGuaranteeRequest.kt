package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks for the safety guarantees shown for one order. */
@ActionValue("taxi.ecosafe.safeGuarantee")
@JsonIgnoreProperties(ignoreUnknown = true)
class SafeGuaranteeRequest(var orderGuid: String?) : SCCommonApiModel()
