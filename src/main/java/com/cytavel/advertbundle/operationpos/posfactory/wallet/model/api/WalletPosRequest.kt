/*
 * Request for wallet operation positions, sent under the annotated action value.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.operationPos.getWalletOps")
class WalletPosRequest:BaseRequest2(){
    /**
     * Both codes are read from the location manager once, when the request is constructed.
     */
    val cityCode:String = LocationManager.getInstance().cityCode2
    val adCode:String = LocationManager.getInstance().adCode2
}
