/*
 * Settings read by RouterBootstrap: the app scheme and host, extra interceptors added after the
 * scheme handler, and a result listener.
 */
package com.cytavel.router.config

import com.cytavel.router.SimpleRouteHandler
import com.cytavel.router.listener.RouteListener

class RouterConfig {
    var appInfo: AppInfo2? = null

    /**
     * 添加到根Handler的子Handler列表
     */
    var handlers:List<SimpleRouteHandler> = ArrayList<SimpleRouteHandler>()

    /**
     * 路由结果回调
     */
    var listener: RouteListener? = null
}
