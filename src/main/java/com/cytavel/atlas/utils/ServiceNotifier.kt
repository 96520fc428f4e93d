/*
 * Fetches every ModuleService, keeps those also implementing RouterModule, and calls
 * onActivityFinish on each.
 */
package com.cytavel.atlas.utils

import com.cytavel.router.Router
import com.cytavel.routerprotocol.RouterModule
import com.cytavel.routerprotocol.service.ModuleService

/**
 * 通知服务Activity状态变化
 */
object ServiceNotifier {
    
    /**
     * 通知所有实现了RouterModule接口的模块，Activity已finish
     */
    fun notifyActivityFinish() {
        // An exception from one module ends the loop, so later modules are not notified.
        try {
            val services = Router.getServices(ModuleService::class.java).filterIsInstance<RouterModule>()
            services.forEach { service ->
                service.onActivityFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
