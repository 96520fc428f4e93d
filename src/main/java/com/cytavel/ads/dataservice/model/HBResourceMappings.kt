package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * Third-party resources per creative id: each maps keys such as "thirdPartnerAppId" and
 * "thirdPartnerAdUnitId" to their values.
 */
class HBResourceMappings : HashMap<String, HashMap<String, String>>(), Serializable {

    fun getAppIdWithCreativeId(creativeId: String?): String? = get(creativeId.orEmpty())?.get("thirdPartnerAppId")

    fun getSlotIdWithCreativeId(creativeId: String?): String? = get(creativeId.orEmpty())?.get("thirdPartnerAdUnitId")
}
