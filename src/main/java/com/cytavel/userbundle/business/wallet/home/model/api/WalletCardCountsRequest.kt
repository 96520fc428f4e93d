/*
 * Request tagged "wallet.card.display" whose area and city codes are copied from LocationManager
 * once, when the object is constructed.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("wallet.card.display")
class WalletCardCountsRequest : BaseRequest2() {
    val adCode = LocationManager.getInstance().adCode2
    val cityCode = LocationManager.getInstance().cityCode2
}
