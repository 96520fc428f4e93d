package com.cytavel.allpay.base.model

/**
 * 订单结果查询异常code
 */
enum class QueryOrderErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),
    ORDER_QUERY_ERROR(-2001, "支付结果查询失败，请稍后查看订单状态"),
    ORDER_QUERY_TIMEOUT(-2002, "支付结果查询超时，请稍后查看订单状态"),
}
