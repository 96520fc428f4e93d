package com.cytavel.user.service.services.orderlist

/**
 * Order states of the order list tabs: [key] is sent to the server, [type] names the tab's page,
 * [desc] is shown for a filtered list.
 */
enum class OrderStatus(val key: String, val type: Int, val desc: String) {
    ALL_ORDER("all", 0, "全部"),
    UNPAID_ORDER("unpaid", 1, "待支付"),
    ONGOING_ORDER("ongoing", 2, "进行中"),
    FINISH_ORDER("finished", 3, "已完成")
}
