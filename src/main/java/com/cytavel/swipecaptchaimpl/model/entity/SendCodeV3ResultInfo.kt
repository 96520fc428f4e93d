package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块校验结果: success 1 passed; the validate id goes with the guarded request.
 */
data class SendCodeV3ResultInfo(
    var success: Int = 0,
    var validateId: String? = null
)
