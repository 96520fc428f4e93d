/*
 * Holds a passenger journey's name and vehicle plate, model and colour as read from JSON, ignoring
 * unknown properties.
 */
package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class LatestPaxJourney(
    var name : String? = "",
    var vehiclePlateNum : String? = "",
    var vehicleModelName : String? = "",
    var vehicleColor : String? = ""
)
