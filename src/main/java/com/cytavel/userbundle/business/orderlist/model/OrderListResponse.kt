/*
 * Serializable result with a nullable order list, a last order id and nullable bottom content.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderListResponse(
        var orderList: List<Order>? = null,
        var lastOrderId: String = "",
        var bottomContent: String? = ""
) : Serializable
