/*
 * Request tagged "user.refund.zmxyInfo" that copies area and city codes from LocationManager at
 * construction, so later location changes are not reflected.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.refund.zmxyInfo")
class ZmxyInfoAction : BaseRequest2() {
    val adCode = LocationManager.getInstance().adCode2
    val cityCode = LocationManager.getInstance().cityCode2
}
