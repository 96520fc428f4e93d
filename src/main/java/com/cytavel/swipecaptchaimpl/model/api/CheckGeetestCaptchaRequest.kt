package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 极验验证校验: the captcha's result (lot number, output, pass token, time) checked by the server.
 */
@ActionValue("risk.captcha.check")
class CheckGeetestCaptchaRequest(
    var scene: String? = null,
    var sid: String? = null,
    var reqId: String? = null,
    var riskType: String? = null,
    var lotNumber: String? = null,
    var captchaOutput: String? = null,
    var passToken: String? = null,
    var genTime: String? = null,
    var challenge: String? = null,
    var capToken: String? = null,
    var systemCode: String? = null
)
