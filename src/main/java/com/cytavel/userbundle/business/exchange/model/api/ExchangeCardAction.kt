/*
 * Request body for the exchange call, carrying an optional code and current location codes.
 */
package com.cytavel.userbundle.business.exchange.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.exchange")
class ExchangeCardAction(var code: String? = null) : BaseRequest2() {
    /**
     * Both location codes are read once at construction; later location changes don't update them.
     */
    val adCode: String? = LocationManager.getInstance().adCode2
    val cityCode: String? = LocationManager.getInstance().cityCode2
}
