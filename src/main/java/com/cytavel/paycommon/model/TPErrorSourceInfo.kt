package com.cytavel.paycommon.model

/**
 * 第三方返回的原始错误信息
 * source: 错误来源（见 TPErrorSource），errorCode / errorMsg: 第三方原始错误码与消息
 */
class TPErrorSourceInfo {
    var source: Int = 0
    var errorCode: String? = null
    var errorMsg: String? = null
}
