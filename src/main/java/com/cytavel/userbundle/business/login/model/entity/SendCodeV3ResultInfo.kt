package com.cytavel.userbundle.business.login.model.entity

/**
 * The answer to sending an SMS code: captchaType 1 when a slide captcha must be passed first,
 * else ok when the code went out.
 */
class SendCodeV3ResultInfo {
    var ok: Boolean = false
    var captchaType: Int = 0
}
