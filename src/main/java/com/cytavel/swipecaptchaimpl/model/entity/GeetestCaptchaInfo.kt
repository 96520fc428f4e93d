package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 极验初始化结果: success 1 shows the captcha, 0 means the server passed it (degraded); ex is the
 * time limit in seconds.
 */
data class GeetestCaptchaInfo(
    var success: Int = -1,
    var captchaId: String? = null,
    var riskType: String? = null,
    var challenge: String? = null,
    var ex: Int = 0
)
