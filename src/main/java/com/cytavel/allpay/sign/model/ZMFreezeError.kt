package com.cytavel.allpay.sign.model

/**
 * 芝麻预授权冻结异常code
 */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),
    UNKNOWN_ERROR(-1000, "授权失败，请稍后重试"),
    USER_CANCEL(-1002, "取消授权"),
}
