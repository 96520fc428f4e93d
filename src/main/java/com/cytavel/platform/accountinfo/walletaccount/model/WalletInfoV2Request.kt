/*
 * Request for the V2 wallet action; unlike WalletInfoRequest, it fills nullable city and ad codes
 * from LocationManager when constructed.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.accountV2")
class WalletInfoV2Request : BaseRequest2() {
    var cityCode: String? = LocationManager.getInstance().cityCode2

    var adCode: String? = LocationManager.getInstance().adCode2

}
