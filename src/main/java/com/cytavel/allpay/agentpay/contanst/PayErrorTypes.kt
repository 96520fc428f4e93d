/*
 * Error codes and user-facing messages for the ordering step. Several entries share the same
 * message text, so only errorCode tells them apart.
 */
package com.cytavel.allpay.agentpay.contanst

/**
 * 下单异常code
 */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),

    ORDER_HAS_PAYED(4001, "订单已支付"),

    DISCOUNT_INFO_CHANGE(20000, "支付失败"),

    CONFIRM_PAY_SERVER_ERROR(-1004, "网络异常，请稍后重试"),

    USER_CANCEL(-1003, "已取消支付"),

    TOKEN_OR_BALANCE_STATUS_FAILED(-1005, "支付失败"),

    PARAMS_ERROR(-1006, "支付失败"),

    NOT_INSTALL_APP(-1007, "您未安装该APP，请使用其他方式支付"),

    CLOSE_BY_OUT(-1100, "已取消支付"),

    UNKNOWN_ERROR(-10000, "支付失败");
}
