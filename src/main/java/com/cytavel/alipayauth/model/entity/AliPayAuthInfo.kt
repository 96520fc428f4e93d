package com.cytavel.alipayauth.model.entity

/**
 * What the wallet app's sign-in is started with: the signed order string the server returns
 * (AuthInfo.infoStr).
 */
class AliPayAuthInfo {
    private var orderInfo: String? = null

    fun setOrderInfo(orderInfo: String?) {
        this.orderInfo = orderInfo
    }

    fun getOrderInfo(): String? = orderInfo
}
