/*
 * Holds device identifiers, network values and install timing as nullable strings, each null until
 * assigned; the times are plain strings with no format enforced.
 */
package com.eltatra.business.repo.model.api

class DeliveryActivateInfo {

    var clientId: String? = null
    var imei: String? = null
    var oaid: String? = null
    var androidId: String? = null
    var ip: String? = null
    var ua: String? = null
    var osVersion: String? = null
    var enterAgTime: String? = null
    var installedFinishTime: String? = null
    var startDownTime: String? = null
    var trackId: String? = null
    var businessline: String? = null
    /**
     * Unlike the other fields, Java reaches this one as a raw field, not through accessors.
     */
    @JvmField
    var systemCode: String? = null

}
