/*
 * Lists the ways closing a cashier can fail, each with a numeric code from 1000 to 1002 and a
 * Chinese message.
 */
package com.cytavel.allpay.paycomponent.model.contanst

/**
 * 关闭收银台错误码
 */
enum class CashierCloseError(val errorCode: Int, val errorMsg: String) {
    PARAMS_ERROR(1000, "入参错误"),
    NOT_FOUND(1001, "没有匹配到对应收银台"),
    STATUS_ERROR(1002, "收银台正在支付中，关闭失败"),
}
