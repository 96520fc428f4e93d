/*
 * A nullable string holder like DeliveryActivateInfo, but with userNewId and current and target
 * page fields in place of the timing fields.
 */
package com.eltatra.business.repo.model.api

class DeliveryJumpInfo {
    var clientId: String? = null
    var userNewId: String? = null
    var imei: String? = null
    var oaid: String? = null
    var androidId: String? = null
    var ip: String? = null
    var ua: String? = null
    var osVersion: String? = null
    var businessline: String? = null
    var curPage: String? = null
    var targetPage: String? = null
    @JvmField
    var systemCode: String? = null
}
