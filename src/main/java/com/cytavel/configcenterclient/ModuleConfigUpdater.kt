/*
 * Refreshes per-module configuration from the config center and tracks each module's update state
 * in memory. updateModules marks the requested codes UPDATING, then builds one request from each
 * module's stored app and data versions, and fetchRemoteConfig sends it through Retrofit from an
 * IO coroutine. ModuleUpdateCallback writes each returned module through the repository, whose
 * listener records success or failure. Requested modules that the response omits are marked as
 * succeeded, and a failed request marks them all failed. Success and failure states are forwarded
 * to ConfigCenterManager, and getOrCreate keeps one shared instance.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.ConfigUpdater.BaseModuleInfo
import com.cytavel.configcenterclient.ConfigUpdater.ModuleUpdateState
import com.cytavel.configcenterclient.ConfigUpdater.RequestModel
import com.cytavel.configcenterclient.ConfigUpdater.UpdateCallback
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class ModuleConfigUpdater private constructor(
    val configuration: ConfigCenterConfig,
    val repository: DbConfigRepository
) : ConfigUpdater {

    companion object {
        /**
         * Volatile makes the assignment inside the lock visible to threads that read the field
         * without locking.
         */
        @Volatile
        private var instance: ModuleConfigUpdater? = null

        /**
         * This is double-checked locking. Once an instance exists, the configuration and
         * repository passed on later calls are ignored.
         */
        fun getOrCreate(
            configuration: ConfigCenterConfig,
            repository: DbConfigRepository
        ): ModuleConfigUpdater {
            return instance ?: synchronized(this) {
                instance ?: ModuleConfigUpdater(configuration, repository)
                    .also {
                        instance = it
                    }
            }
        }
    }

    /**
     * 模块的状态
     */
    private val moduleStates: ConcurrentMap<String, ModuleUpdateState> = ConcurrentHashMap()

    override fun updateModules(moduleCodeArray: Array<String>) {
        // The states are set before any network work, so getModuleState reports the modules as in
        // progress at once; notifyModuleState sends nothing for UPDATING.
        updateModuleStates(moduleCodeArray, ModuleUpdateState.UPDATING)
        val allModules: List<ModuleItem> =
            repository.getAllModules()
        val modules: MutableList<BaseModuleInfo> = mutableListOf()
        val clientInfo = configuration.clientInfo
        for (moduleCode in moduleCodeArray) {
            // For example, with codes ["a","b"], where stored module a has appVersion "1.0" and
            // dataVersion 5 and b is not stored, the request carries ("a","1.0",5) and ("b",
            // client appVersion, 0).
            val moduleItem = allModules.firstOrNull { it.moduleCode == moduleCode }
            val appVersion = moduleItem?.appVersion ?: clientInfo.appVersion
            modules.add(
                BaseModuleInfo(
                    moduleCode,
                    appVersion,
                    dataVersion = moduleItem?.dataVersion ?: 0,
                )
            )
        }
        val requestModel = RequestModel(
            appCode = clientInfo.appCode,
            _uuid = clientInfo._uuid,
            appVersion = clientInfo.appVersion,
            platformCode = clientInfo.platformCode,
            modules = modules
        )
        // This returns before the response arrives; the callback reports results later on another
        // thread.
        fetchRemoteConfig(configuration.configCenterUrl, requestModel, ModuleUpdateCallback(
            this, clientInfo, requestModel, moduleCodeArray
        ))
    }


    /**
     * The callback keeps the request so it can work out which requested modules the server did not
     * return.
     */
    private class ModuleUpdateCallback(
        private val updater: ModuleConfigUpdater,
        private val clientInfo: ClientInfo,
        private val requestModel: RequestModel,
        private val moduleCodes: Array<String>
    ) :
        UpdateCallback {

        /**
         * This listener receives one module's repository write result. The state is keyed by
         * item.moduleCode, which storeModuleItem sets to the response key before the write.
         */
        private class RepositoryUpdateListener(
            private val entry: Map.Entry<String, ModuleItem?>,
            private val item: ModuleItem,
            private val callback: ModuleUpdateCallback
        ) :
            ConfigRepository.ModuleUpdateListener {
            override fun onSuccess() {
                if (ConfigLogger.enabled) {
                    ConfigLogger.info(
                        "ConfigCenterManager",
                        "${entry.key} 成功获取最新配置数据，=》仓库同步成功"
                    )
                }
                callback.updater.updateModuleState(
                    item.moduleCode,
                    ModuleUpdateState.UPDATE_SUCCESS
                )
            }

            override fun onFailure() {
                callback.updater.updateModuleState(item.moduleCode, ModuleUpdateState.UPDATE_FAILED)
                ConfigLogger.warn(
                    "ConfigCenterManager",
                    "${entry.key}"
                )
            }
        }

        /**
         * Each entry with a non-null module is stored asynchronously. If the map is null, nothing
         * is stored and every requested module ends up marked as succeeded.
         */
        override fun onSuccess(map: MutableMap<String, ModuleItem?>?) {
            map?.forEach { entry ->
                entry.value?.let { item ->
                    updater.storeModuleItem(
                        entry.key,
                        item,
                        clientInfo,
                        RepositoryUpdateListener(entry, item, this)
                    )
                }
            }

            // 未返回数据的模块标记为更新成功
            val set = linkedSetOf<String>().apply {
                // The set keeps request order. For example, if a, b and c are requested and only a
                // is returned, b and c become UPDATE_SUCCESS immediately while a waits for the
                // repository.
                requestModel.modules.forEach {
                    add(it.moduleCode)
                }
            }
            map?.forEach { entry ->
                set.remove(entry.key)
            }
            set.forEach {
                updater.updateModuleState(it, ModuleUpdateState.UPDATE_SUCCESS)
            }
        }

        /**
         * Any whole-request error fails every module of that call. The stack trace is printed only
         * when logging is enabled.
         */
        override fun onError(e: Throwable?) {
            if (ConfigLogger.enabled) {
                ConfigLogger.info(
                    "ConfigCenterManager",
                    ""
                )
                e?.printStackTrace()
            }
            updater.updateModuleStates(moduleCodes, ModuleUpdateState.UPDATE_FAILED)
        }
    }

    private fun fetchRemoteConfig(
        url: String,
        model: RequestModel,
        configUpdateListener: UpdateCallback
    ) {
        // The API proxy is created on each call. Because enqueue is asynchronous, the coroutine
        // finishes right after the log line.
        GlobalScope.launch(Dispatchers.IO) {
            configuration.retrofit.create(ConfigApi::class.java)
                .fetchConfig(configuration.configCenterUrl, model)
                .enqueue(object : Callback<HiResponse<MutableMap<String, ModuleItem?>>> {
                    override fun onFailure(call: Call<HiResponse<MutableMap<String, ModuleItem?>>>, t: Throwable) {
                        if (ConfigLogger.enabled) {
                            ConfigLogger.error(msg = "${t.localizedMessage}")
                        }
                        configUpdateListener.onError(t)
                    }

                    override fun onResponse(
                        call: Call<HiResponse<MutableMap<String, ModuleItem?>>>,
                        response: Response<HiResponse<MutableMap<String, ModuleItem?>>>
                    ) {
                        // Results map as follows. A non-2xx status gives onError(null), and a 2xx
                        // response with no body gives onError with an exception. Body code 0
                        // passes data to onSuccess, and data may be null there. Any other code
                        // gives onError.
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body == null) {
                                configUpdateListener.onError(IllegalStateException(""))
                            } else {
                                when (body.code) {
                                    0 -> {
                                        // 更新成功
                                        val data = body.data
                                        configUpdateListener.onSuccess(data)
                                    }

                                    else -> {
                                        configUpdateListener.onError(
                                            IllegalStateException("更新失败,服务端返回的结果为 $body"))
                                    }
                                }
                            }
                        } else {
                            if (ConfigLogger.enabled) {
                                ConfigLogger.error(msg = "${response.code()}")
                            }
                            configUpdateListener.onError(null)
                        }
                    }
                })
            if (ConfigLogger.enabled) {
                ConfigLogger.info(msg = "$url$model")
            }
        }
    }

    /**
     * A module that has never been requested reports UN_UPDATED. The states live only in this
     * object's memory.
     */
    fun getModuleState(moduleCode: String): ModuleUpdateState {
        if (moduleStates[moduleCode] == null) {
            return ModuleUpdateState.UN_UPDATED
        }
        return moduleStates[moduleCode]!!
    }

    fun updateModule(moduleCode: String) {
        updateModules(arrayOf(moduleCode))
    }

    private fun storeModuleItem(
        moduleCode: String,
        moduleInfo: ModuleItem,
        clientInfo: ClientInfo,
        updateListener: ConfigRepository.ModuleUpdateListener
    ) {
        // The write runs in AppCoroutineScope, so onSuccess returns without waiting for it. The
        // item is stamped with the current client appVersion, and updateModules later sends that
        // value for the module.
        AppCoroutineScope.scope.launch {
            moduleInfo.moduleCode = moduleCode
            moduleInfo.appVersion = clientInfo.appVersion
            repository.updateModule(moduleInfo, updateListener)
        }
    }

    private fun updateModuleStates(moduleCodes: Array<String>, state: ModuleUpdateState) {
        moduleCodes.forEach {
            // The state is written before notifying, so a listener that calls getModuleState
            // already sees the new value.
            moduleStates[it] = state
            notifyModuleState(it, state)
        }
    }

    private fun updateModuleState(moduleCode: String, state: ModuleUpdateState) {
        moduleStates[moduleCode] = state
        notifyModuleState(moduleCode, state)
    }

    /**
     * Only the two end states are forwarded, as true or false. UPDATING and UN_UPDATED produce no
     * notification.
     */
    private fun notifyModuleState(moduleCode: String, state: ModuleUpdateState) {
        if (state == ModuleUpdateState.UPDATE_SUCCESS) {
            ConfigCenterManager.getInstance().notifyModuleResult(moduleCode, true)
        } else if (state == ModuleUpdateState.UPDATE_FAILED) {
            ConfigCenterManager.getInstance().notifyModuleResult(moduleCode, false)
        }
    }
}
