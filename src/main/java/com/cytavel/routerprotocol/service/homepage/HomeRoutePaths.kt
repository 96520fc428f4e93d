/*
 * Holds the route path strings for home page navigation targets. The first segment of each path is
 * either platform or homepage.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页跳转路由 path 常量
 */
object HomeRoutePaths {

    const val SCAN_PATH = "/platform/scan"
    const val NET_ERROR_PATH = "/platform/net/error"
    const val ORDER_PROGRESS_PATH = "/platform/order/progress"
    const val MODE_TRANSLATION_PATH = "/homepage/mode/translation"
    const val MODE_VISITOR_PATH = "/homepage/mode/visitor"
    const val THIRD_AUTH_PATH = "/platform/third_auth"
}
