/*
 * Mutable holder for a ride card's texts, button, link, icon, remaining counts and corner mark.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class RideCardDetail {
    var mainTitle: String? = ""
    var subtitle: String? = ""
    var buttonLabel: String? = ""
    var buttonColor: String? = ""
    var url: String? = ""
    var remainDay: Int = -1
    var remainCount: Int = -1
    var iconUrl: String = ""
    var businessType: Int = 1
    /**
     * Joins corner mark, button label and business type into one key, e.g. "New", "Go" and 1 give
     * "NewGo1"; a null part becomes "null".
     */
    fun getCornerMarkSpKey():String = "" + cornerMarkContent + buttonLabel + businessType

    var remainDailyCount: String? = ""

    var cornerMarkContent: String? = ""
    var hitUserTag: String? = ""
}
