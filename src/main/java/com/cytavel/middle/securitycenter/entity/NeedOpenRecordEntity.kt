/*
 * Plain holder for a record's journey, order and user identifiers as nullable strings, filled by
 * Jackson, which skips JSON keys with no matching property.
 */
package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class NeedOpenRecordEntity {
    var paxJourneyGuid : String? = null
    var code : String? = null
    var orderStatus : String? = null
    var userGuid : String? = null
    var driverOrderGuid : String? = null
    var userNewId : String? = null
    var userType : String? = null
}
