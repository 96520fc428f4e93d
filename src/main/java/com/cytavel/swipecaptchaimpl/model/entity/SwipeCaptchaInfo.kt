package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块验证码: the background and the slice images (URLs), the slice's top offset and the
 * challenge that the check sends back.
 */
data class SwipeCaptchaInfo(
    var bg: String? = null,
    var slice: String? = null,
    var offsetY: Int = 0,
    var challenge: String? = null
)
