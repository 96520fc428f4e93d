package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * The GeTui attribution user id and the experiment group (ab) of this install.
 */
@ActionValue("mars.advflow.getui.report")
class GeTuiRequest(
    var channel: String? = null,
    var oaid: String? = null,
    var appVersionName: String? = null,
    var androidId: String? = null,
    var gtUserId: String? = null,
    var ab: String? = null
) : BaseRequest2()
