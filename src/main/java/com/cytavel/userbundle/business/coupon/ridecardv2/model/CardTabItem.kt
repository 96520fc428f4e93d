/*
 * Serializable pair of a business tab's name and type code; the type defaults to -1.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.model

import java.io.Serializable

data class CardTabItem(
    var businessName: String? = null,
    var businessType: Int = -1
) : Serializable
