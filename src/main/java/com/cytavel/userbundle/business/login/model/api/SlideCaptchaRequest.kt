package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks for a slide captcha for the phone number before an SMS code is sent; source says which
 * flow asks (0 login).
 */
@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest : BaseRequest2() {
    var mobile: String? = null
    var source: Int = 0
}
