package com.cytavel.swipecaptchaimpl.listener

/**
 * 滑块验证回调: passed once the slide check succeeds, or failed with the server's or the
 * captcha's code (see SwipeCaptchaConst).
 */
interface OnSwipeCaptchaListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String?)
}
