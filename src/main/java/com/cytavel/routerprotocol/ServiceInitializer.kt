/*
 * Starts the ServiceModules that Router lists under ModuleService, in a set order. initModules
 * fetches the list. initServices then swaps the app business service to index 0 and calls
 * initialize on each module with the same Application and Bundle. A module that throws has its
 * stack trace printed and is skipped, so later modules still start. Any module that uses more than
 * 50 ms of thread CPU time is logged.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.ServiceModule
import com.sankuai.waimai.router.Router

/**
 * description : 最后统一初始化服务实体
 */
object ServiceInitializer {

    /**
     * 最后统一初始化服务实体
     */
    @JvmStatic
    fun initModules(application: Application, bundle: Bundle) {
        val moduleList = Router.getAllServices<ModuleService, ServiceModule>(ModuleService::class.java)
        initServices(moduleList, application, bundle)
    }

    /**
     * @param moduleList 服务模块列表
     * @param application 上下文对象
     * @param arguments 启动参数
     */
    private fun initServices(
        moduleList: MutableList<ServiceModule>?,
        application: Application,
        arguments: Bundle
    ) {
        if (moduleList != null) {
            // This must run before the loop so that the app service is initialized before the
            // others.
            moveAppServiceFirst(moduleList)
            for (module in moduleList) {
                try {
                    val startLoadTime = SystemClock.currentThreadTimeMillis()
                    module.initialize(application, arguments)
                    // currentThreadTimeMillis counts only this thread's CPU time, so time spent
                    // blocked or sleeping is not included. The logged value is read again, so it
                    // can be slightly larger than the value tested.
                    if (SystemClock.currentThreadTimeMillis() - startLoadTime > 50) {
                        Logger2.log(
                            "ServiceManager",
                            "moduleName:" + module.javaClass.simpleName + " timeUsage:" + (SystemClock.currentThreadTimeMillis() - startLoadTime)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun moveAppServiceFirst(moduleList: MutableList<ServiceModule>) {
        val appService: ServiceModule? = Router.getService(
            ServiceModule::class.java,
            "APPBusinessServiceImplKey"
        )
        // If no service is registered under this key, the list order stays as it is.
        appService ?: return

        val name = appService.javaClass.simpleName
        var position: Int? = null
        for (index in moduleList.indices) {
            val module = moduleList[index]
            // The match is by simple class name, not by instance, so the first module whose class
            // has the same name is chosen.
            if (module.javaClass.simpleName == name) {
                position = index
                break
            }
        }
        position?.let {
            // This is a swap, not a move. For example, [A, B, App] becomes [App, B, A].
            if (it != 0) {
                val temp = moduleList[0]
                moduleList[0] = moduleList[it]
                moduleList[it] = temp
            }
        }
    }
}
