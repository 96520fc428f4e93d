package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks whether the driver of the current trip records the trip too. */
@ActionValue("com.cytavel.ecosafe.sound.driverStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetSoundStatusByDriverIdRequest : SCCommonApiModel()
