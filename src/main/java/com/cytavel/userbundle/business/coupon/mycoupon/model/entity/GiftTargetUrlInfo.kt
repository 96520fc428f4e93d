/*
 * Serializable holder of nullable target fields, which toMap copies into a map keyed by each
 * property's own name.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class GiftTargetUrlInfo(
    var targetUrlType: Int? = null,
    var androidPackageName: String? = null,
    var iosAppId : String? = null,
    var landPageUrl : String? = null,
    var targetUrl : String? = null,
    var userName : String? = null
) : Serializable {

    /**
     * Builds a new mutable HashMap on every call, and null fields are kept as null values rather
     * than left out.
     */
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "targetUrlType" to targetUrlType,
            "androidPackageName" to androidPackageName,
            "iosAppId" to iosAppId,
            "userName" to userName,
            "landPageUrl" to landPageUrl,
            "targetUrl" to targetUrl
        )
    }
}
