package com.cytavel.deviceinfo.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * The gateway action name for this request.
 */
@ActionValue("client.certificate.query")
class NetOAIDInfoReq: BaseRequest2() {

    var appType: String = "platform"
}
