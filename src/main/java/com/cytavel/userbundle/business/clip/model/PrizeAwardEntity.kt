/*
 * Holds one prize award record. Jackson skips unknown JSON properties when binding it, and
 * Serializable lets it pass through Java serialization. Numeric fields default to 0 and text
 * fields to null.
 */
package com.cytavel.userbundle.business.clip.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PrizeAwardEntity(
        var activityCode: String? = null,
        var prizeCode: String? = null,
        var prizeName: String? = null,
        var comments: String? = null,
        var prizeType: Int? = 0,
        var couponType: Int? = 0,
        var targetUrl: String? = null,
        var icon: String? = null,
        var worth: Int? = 0,
        var userTag: String? = null
) : Serializable
