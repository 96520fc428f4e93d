/*
 * Request bound to the new.mytab.config.antPoint action.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("new.mytab.config.antPoint")
class MeAntPointRequest : BaseRequest2() {

    /**
     * Read from LocationManager once, when the request object is built.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode2
}
