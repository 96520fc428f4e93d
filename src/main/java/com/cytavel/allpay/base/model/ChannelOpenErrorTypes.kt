/*
 * Pairs each error code with the message that channel opening passes to the callback's onError.
 */
package com.cytavel.allpay.base.model

enum class ChannelOpenErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),
    PARAMS_ERROR(1000, "开通失败，请更换其他支付方式"),
    /**
     * 暂不支持
     */
    NOT_SUPPORT_CHANNEL(1001, "暂不支持"),
    NOT_IMPL(1002, "暂不支持"),
    CANCEL(1003, "取消开通"),
    TIMEOUT(1004, "开通结果查询超时，您可重新进入收银台重试"),
    OTHER_ERROR(1100, "开通失败，请更换其他支付方式"),
}
