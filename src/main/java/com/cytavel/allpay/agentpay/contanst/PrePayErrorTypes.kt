/*
 * Two pre-order error codes, kept apart from PayErrorTypes.
 */
package com.cytavel.allpay.agentpay.contanst

/**
 * 预下单异常code
 */
enum class PrePayErrorTypes(val errorCode: Int, val errorMsg: String) {

    PARAMS_ERROR(1001, "参数异常"),

    NOT_INSTALL_APP(1010, "您未安装该支付渠道APP，请使用其他方式支付");
}
