/*
 * Request body for the protocol change notice, filled with city and area codes read from
 * LocationManager when the object is built.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("protocol.change.notice")
class ProtocolChangeAction : BaseRequest2() {

    var cityCode: String? = LocationManager.getInstance().cityCode2

    var adCode: String? = LocationManager.getInstance().adCode2
}
