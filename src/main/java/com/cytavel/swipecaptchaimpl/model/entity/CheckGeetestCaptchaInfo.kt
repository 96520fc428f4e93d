package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 极验校验结果: success 1 passed (with its validate id), 0 failed (with msg).
 */
data class CheckGeetestCaptchaInfo(
    var success: Int = -1,
    var validateId: String? = null,
    var msg: String? = null
)
