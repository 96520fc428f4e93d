package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取滑块验证码图片, for a phone number and device.
 */
@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest(
    var userMobile: String? = null,
    var deviceHash: String? = null,
    var captchaId: String? = null
) : BaseRequest2()
