/*
 * Request body for the card tab list, sent under action user.card.tab.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.net.req

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.card.tab")
class NewCardTabsRequest : BaseRequest2() {

    /**
     * Both codes are read once, when the object is built, so a request built before a location
     * change still sends the old codes.
     */
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2

}
