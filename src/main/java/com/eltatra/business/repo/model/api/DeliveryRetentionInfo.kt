/*
 * Has the same identifier fields as DeliveryJumpInfo without the page pair; every value is a
 * nullable string that defaults to null.
 */
package com.eltatra.business.repo.model.api

class DeliveryRetentionInfo {
    var clientId: String? = null
    var userNewId: String? = null
    var imei: String? = null
    var oaid: String? = null
    var androidId: String? = null
    var ip: String? = null
    var ua: String? = null
    var osVersion: String? = null
    var businessline: String? = null
    @JvmField
    var systemCode: String? = null
}
