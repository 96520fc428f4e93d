package com.cytavel.allpay.sign.model

/**
 * 余额免密签约异常code
 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),
    HAS_SIGN(-3001, "已开通免密支付"),
    SIGN_STATUS_ERROR(-3002, "免密支付开通失败，请稍后重试"),
    TIMEOUT_ERROR(-3003, "签约结果查询超时，请稍后重试"),
}
