/*
 * Holds the string keys for home page order entries and the action string used to ask for a
 * refresh of the in-progress order list.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页订单相关 key
 */
object HomeOrderKeys {

    const val ORDER_1 = "home_order_1"

    const val ORDER_2 = "home_order_2"

    const val ORDER_6 = "home_order_6"

    const val ORDER_61 = "home_order_61"

    const val ORDER_5 = "home_order_5"

    const val ORDER_0 = "home_order_0"

    const val ORDER_24 = "home_order_24"

    /** 刷新进行中订单列表 action */
    const val REFRESH_PROGRESS_ORDERS_ACTION = "com.cytavel.homepage.refresh_progress_orders"
}
