package com.cytavel.userbundle.business.login.model.entity

/**
 * The answer to a request for an SMS code: isOk when the code was sent; otherwise imageStatus 1
 * asks for an image captcha (imageCaptcha, the image as Base64) and 2 says the image answer was
 * wrong.
 */
class CaptchaInfo {
    var isOk: Boolean = false
    var imageStatus: Int = 0
    var imageCaptcha: String? = null
}
