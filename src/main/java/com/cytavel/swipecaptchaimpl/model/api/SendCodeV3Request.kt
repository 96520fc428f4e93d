package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 校验滑块: the slide's track (its final offset) against the captcha's challenge.
 */
@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
    var userMobile: String? = null,
    var track: String? = null,
    var deviceHash: String? = null,
    var clientId: String? = null,
    var challenge: String? = null,
    var sid: String? = null
) : BaseRequest2()
