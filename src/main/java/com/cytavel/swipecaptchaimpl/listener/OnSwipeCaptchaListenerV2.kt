package com.cytavel.swipecaptchaimpl.listener

/**
 * 滑块验证回调, with the validate id that the server gave for the check (callers pass it on to
 * the request the captcha guards). Both callbacks do nothing unless overridden.
 */
interface OnSwipeCaptchaListenerV2 {
    fun onSuccess(validateId: String?) {}

    fun onFail(code: Int, msg: String?, validateId: String?) {}
}
