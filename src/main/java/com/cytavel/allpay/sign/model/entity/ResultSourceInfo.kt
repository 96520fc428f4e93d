package com.cytavel.allpay.sign.model.entity

/**
 * 签约失败的原始来源信息
 * source: 0 本地，1 第三方；errorCode / errorMsg: 原始错误码与消息
 */
class ResultSourceInfo {
    var source: Int = 0
    var errorCode: String? = null
    var errorMsg: String? = null
}
