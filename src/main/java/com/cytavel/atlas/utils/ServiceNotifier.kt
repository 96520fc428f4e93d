package com.cytavel.atlas.utils

import com.cytavel.router.Router
import com.cytavel.routerprotocol.ActivityFinishService

/**
 * 通知服务Activity状态变化
 */
object ServiceNotifier {
    
    /**
     * 通知所有实现了ActivityFinishService接口的服务，Activity已finish
     */
    fun notifyActivityFinish() {
        // One failing service aborts notification of the services after it, and the exception is
        // only printed.
        try {
            val services = Router.getServices(ActivityFinishService::class.java)
            services.forEach { service ->
                service.onActivityFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
