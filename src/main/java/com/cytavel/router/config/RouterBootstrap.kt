/*
 * Builds and registers the process-wide WMRouter root handler from a RouterConfig, with debugging
 * and logging switched off and a RouterLogger set. Both entry points store the config in the
 * shared config field. Both also attach RouterEventRelay, which forwards the success and error
 * results of RouterRequest instances to the config's listener and ignores other request types.
 */
package com.cytavel.router.config

import android.app.Application
import com.cytavel.router.RouterLogger
import com.cytavel.router.RouterRequest
import com.cytavel.router.SchemeRequestHandler
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * 基于wmrouter的路由初始化入口类
 */
object RouterBootstrap {
    /**
     * Set by either init method; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var config: RouterConfig

    fun createRouter(context: Application, config: RouterConfig): RootUriHandler2 {
        Debugger.setEnableDebug(false)
        Debugger.setEnableLog(false)
        this@RouterBootstrap.config = config
        val handler = RootUriHandler2(
            context,
            config.appInfo?.scheme ?: "",
            config.appInfo?.host ?: ""
        )
        handler.setGlobalOnCompleteListener(RouterEventRelay(config))
        // SchemeRequestHandler is added before the handlers from config, so the scheme checks run
        // ahead of them.
        handler.addInterceptor(SchemeRequestHandler())
        config.handlers.forEach {
            handler.addInterceptors(*arrayOf<UriInterceptor>(it))
        }
        Debugger.setLogger(RouterLogger())
        Router.init(handler)
        return handler
    }

    /**
     * Unlike createRouter, this adds no interceptors; the caller's handler is used as it is.
     */
    fun initWithHandler(config: RouterConfig, defaultHandler: DefaultRootUriHandler) {
        Debugger.setEnableDebug(false)
        Debugger.setEnableLog(false)
        this@RouterBootstrap.config = config
        defaultHandler.setGlobalOnCompleteListener(RouterEventRelay(config))
        Debugger.setLogger(RouterLogger())
        Router.init(defaultHandler)
    }


    class RouterEventRelay(private val config: RouterConfig) : OnCompleteListener {
        override fun onSuccess(request: UriRequest) {
            if (request is RouterRequest) {
                config.listener?.onRequest(request)
            }
        }

        override fun onError(request: UriRequest, resultCode: Int) {
            if (request is RouterRequest) {
                config.listener?.onRequestError(request, resultCode)
            }
        }

    }
}
