package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 极验验证初始化
 */
@ActionValue("risk.captcha.init")
class GeetestCaptchaRequest(
    var scene: String? = null,
    var sid: String? = null,
    var language: String = "zho",
    var reqId: String? = null,
    var capToken: String? = null,
    var remoteIp: String? = null
)
