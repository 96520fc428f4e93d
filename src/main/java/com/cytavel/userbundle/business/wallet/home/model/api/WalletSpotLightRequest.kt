/*
 * Request tagged "user.wallet.spotLight.dataNew" carrying a user id and a city code, both nullable
 * and empty by default.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.spotLight.dataNew")
class WalletSpotLightRequest : BaseRequest2() {
    var userNewId: String? = ""
    var cityCode: String? = ""
}
