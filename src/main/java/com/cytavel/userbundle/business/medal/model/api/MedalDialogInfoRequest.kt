/*
 * Request for medal dialog info whose location fields are filled from LocationManager when the
 * object is constructed.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.dialogsInfo")
class MedalDialogInfoRequest : BaseRequest2() {
    /**
     * Both codes are nullable vars, so they can be overwritten before the request is sent.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode2()
    var adCode: String? = LocationManager.getInstance().getAdCode2()
}
