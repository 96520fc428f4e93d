/*
 * Calls onLazyInitialize with the application on every Router-registered ModuleService that is
 * also a ServiceModule, logging each one first. Services that are not ServiceModules are dropped
 * by filterIsInstance.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.os.Bundle

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.ServiceModule
import com.cytavel.startup.task.Task

class LazyModuleTask(
    val context: Application
) : Task() {
    override fun run() {
        try {
            // Each registered module gets a fresh, empty Bundle.
            val services = Router.getServices(ModuleService::class.java).filterIsInstance<ServiceModule>()
            for (service in services) {
                Logger.i("LazyModuleTask", "service:$service")
                // Caught per module, so one module's failure is printed and the loop goes on with
                // the next.
                try {
                    service.onLazyInitialize(context, Bundle())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
