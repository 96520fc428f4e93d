package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Saves the emergency contacts: the whole list as the JSON text the contacts page builds. */
@ActionValue("taxi.onlinecar.updateEmergencyContacts")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateEmergencyRequest : SCCommonApiModel() {
    var contacts: String? = null
}
