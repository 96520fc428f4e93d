/*
 * Request that reports sound authorization state for a trip and scene; microphoneStatus defaults
 * to the record permission, checked at construction.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.cytavel.ecosafe.soundAuth.submitStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class SubmitRecordRequest(
    val soundAuthStatus: String,
    val paxJourneyGuid: String?,
    val soundConfigStatus:String,
    val sceneNo: String,
    val microphoneStatus: String = transRecordPermission()
) : SCCommonApiModel(){
    companion object{
        const val CAN_NOT_STOP_CODE = 201
        /**
         * transRecordPermission returns one of these two flag strings.
         */
        const val ENABLE = "1"
        const val DISABLE = "0"
    }
}
