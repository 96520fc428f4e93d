package com.cytavel.userbundle.business.login.model.entity

/**
 * A slide captcha: the background (bigImage) and the piece (smallImage), both Base64 images, and
 * the piece's vertical position on the background.
 */
class SwipeCaptchaInfo {
    var bigImage: String = ""
    var smallImage: String = ""
    var locationY: Int = 0
}
