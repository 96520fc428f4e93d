package com.cytavel.router.config

import android.app.Application
import com.cytavel.router.RouterLogger
import com.cytavel.router.RouterRequest
import com.cytavel.router.SchemeRequestHandler
import com.sankuai.waimai.router.b_2
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.d
import com.sankuai.waimai.router.core.g
import com.sankuai.waimai.router.core.h

/**
 * 基于wmrouter的路由初始化入口类
 */
object RouterBootstrap {
    lateinit var config: RouterConfig

    fun createNewRouter(context: Application, config: RouterConfig): RootUriHandler2 {
        // Both configuration switches are disabled before the root handler is built.
        com.sankuai.waimai.router.core.c.b(false)
        com.sankuai.waimai.router.core.c.a(false)
        // Stored globally; must be set before anything reads config, since it is lateinit.
        this@RouterBootstrap.config = config
        val handler = RootUriHandler2(
            context,
            config.appInfo?.scheme() ?: "",
            config.appInfo?.host() ?: ""
        )
        // The relay is attached first so the listener sees every request.
        handler.a(RouterEventRelay(config))
        // Scheme filtering is attached ahead of caller handlers, so rejected schemes never reach
        // them.
        handler.a(SchemeRequestHandler())
        config.handlers.forEach {
            handler.a(*arrayOf<g>(it))
        }
        com.sankuai.waimai.router.b.h.a(RouterLogger())
        b_2.a(handler)
        return handler
    }

    fun initWithHandler(config: RouterConfig, defaultHandler: DefaultRootUriHandler) {
        com.sankuai.waimai.router.core.c.b(false)
        com.sankuai.waimai.router.core.c.a(false)
        this@RouterBootstrap.config = config
        defaultHandler.a(RouterEventRelay(config))
        com.sankuai.waimai.router.b.h.a(RouterLogger())
        b_2.a(defaultHandler)
    }


    class RouterEventRelay(private val config: RouterConfig) : d {
        override fun a(request: h) {
            // Only RouterRequest instances are forwarded; other request types are ignored.
            if (request is RouterRequest) {
                config.listener?.onRequest(request)
            }
        }

        override fun a(request: h, resultCode: Int) {
            if (request is RouterRequest) {
                // Reports failures with the result code, such as 403 from scheme rejection.
                config.listener?.onRequestError(request, resultCode)
            }
        }

    }
}
