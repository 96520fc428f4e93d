package com.cytavel.atlas.business.push.model.api

import com.cytavel.networking.http.core.BaseRequest2

/**
 * A push's click report: the gateway action and the user both come from the push's metric info.
 */
class NotifyServiceApi : BaseRequest2() {
    var userGuid: String? = null
}
