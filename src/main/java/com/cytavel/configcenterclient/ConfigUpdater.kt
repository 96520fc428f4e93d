/*
 * Declares the module-update contract: an updater takes module codes and reports results through
 * UpdateCallback, and each module moves through ModuleUpdateState. RequestModel and BaseModuleInfo
 * carry the app and per-module versions sent with a request.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem

/**
 * 配置更新，模块更新的情况
 */
interface ConfigUpdater {

    fun updateModules(moduleCodes: Array<String>)

    interface UpdateCallback {
        fun onSuccess(moduleItems: MutableMap<String, ModuleItem?>?)
        fun onError(error: Throwable?)
    }

    /**
     * ConfigCenterManager treats only UPDATE_SUCCESS as updated, and sends onFailure to a new
     * listener only for UPDATE_FAILED.
     */
    enum class ModuleUpdateState {
        UN_UPDATED, UPDATING, UPDATE_FAILED, UPDATE_SUCCESS
    }

    data class RequestModel(val appCode: String,
                            val platformCode: String,
                            val appVersion: String,
                            val _uuid: String?,
                            val modules: List<BaseModuleInfo>,
                            val action: String = "user.mobileconfig.getConfig")


    data class BaseModuleInfo(val moduleCode: String,
                              val oldAppVersion: String?,
                              val dataVersion: Int)

}
