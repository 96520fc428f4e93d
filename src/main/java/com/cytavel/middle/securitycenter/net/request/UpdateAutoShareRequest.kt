/*
 * Request that updates auto-share settings in two groups, inner and cross, each with a status and
 * start and end time strings; every field starts null until set.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("taxi.usercenter.autoshare.update")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateAutoShareRequest : SCCommonApiModel() {
    var innerStatus: Int? = null
    var innerStartTime: String? = null
    var innerEndTime: String? = null

    var crossStatus: Int? = null
    var crossStartTime: String? = null
    var crossEndTime: String? = null
}
