/*
 * Looks up ISDKModule implementations through Router, either one by plID or all at once. Each
 * lookup runs inside runCatching, so any exception becomes null. iModules queries Router again on
 * every read.
 */
package com.cytavel.ads.library_ads_thirdcore

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.router.Router

object SDKModuleConfig {

    fun getIModule(plID: String): ISDKModule? {
        return loadSDKModule(plID)
    }

    private fun loadSDKModule(key: String): ISDKModule? {
        return runCatching {
            Router.getServiceByName(ISDKModule::class.java, key)
        }.getOrNull()
    }

    val iModules: List<ISDKModule>?
        get() {
            return runCatching {
                Router.getServices(ISDKModule::class.java)
            }.getOrNull()
        }
}
