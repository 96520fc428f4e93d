/*
 * Request body for the not-car picture result action, sent through SecurityApi.checkCar with the
 * plate number and file name.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("rcp.safe.notcar.pictureresult")
@JsonIgnoreProperties(ignoreUnknown = true)
class CarCheckRequest(
    var uid: String,
    var filename: String,
    var vehicleLicensePlateNum: String,
    var status: String
) : SCCommonApiModel() {

    /**
     * Allowed values for status. The same action receives both codes, so status alone selects the
     * mode.
     */
    companion object {
        const val REPORT = "1"
        const val GET_RESULT = "2"
    }
}
