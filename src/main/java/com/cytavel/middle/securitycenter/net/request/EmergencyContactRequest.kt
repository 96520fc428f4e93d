/*
 * Request body for the emergency contacts action, together with a parser for the raw string that
 * SecurityApi.getEmergencyContacts returns.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.util.SecurityCenterUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.publicbundle.util.JsonUtils2

@ActionValue("taxi.onlinecar.getEmergencyContacts")
class EmergencyContactRequest : SCCommonApiModel() {

    companion object {
        /**
         * Passes the string through SecurityCenterUtils.convertResult and then parses
         * EmergencyContact items. A null parse gives an empty list, and anything else is copied
         * into a new ArrayList.
         */
        fun getEmergencyContactList(result: String): ArrayList<EmergencyContact> {
            return JsonUtils2.parseList(SecurityCenterUtils.convertResult(result), EmergencyContact::class.java)
                ?.let { ArrayList(it) } ?: arrayListOf()
        }
    }
}
