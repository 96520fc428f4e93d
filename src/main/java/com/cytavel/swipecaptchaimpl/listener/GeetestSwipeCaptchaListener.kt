/*
 * Result callback for one captcha attempt: validation data on success, or a failure code.
 */
package com.cytavel.swipecaptchaimpl.listener

/**
 * 人机验证回调
 */
interface GeetestSwipeCaptchaListener {
    fun onSuccess(captchaId: String?, validateId: String, challenge: String)
    fun onFail(code: Int, msg: String?)
}
