/*
 * Request whose action value comes from its annotation and which carries the current city code and
 * area code.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.agreementList")
class WithholdListAction : BaseRequest2() {
    /**
     * Both codes are read once, when the object is built, so a later location change needs a new
     * instance.
     */
    val cityCode: String? = LocationManager.getInstance().getCityCode2()
    val adCode: String? = LocationManager.getInstance().getAdCode2()
}
