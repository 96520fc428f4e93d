/*
 * Request bound by its annotation to the platform.user.order.list action, carrying a last order
 * id, a page size defaulting to 20 and an order status.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("platform.user.order.list")
class OrderListRequest(var lastOrderId: String = "",
                       var pageSize: Int = 20,
                       var orderStatus: String = "") : BaseRequest2() {

    /**
     * Defaults to one empty-string element, not an empty array.
     */
    var galileo: Array<String> = arrayOf("")
}
