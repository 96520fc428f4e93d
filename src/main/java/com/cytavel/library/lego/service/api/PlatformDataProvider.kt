/*
 * Loads the module list for a page from the gateway's platform Retrofit service and hands it to a
 * ModuleLoadListener. loadModules builds the request and picks the mock or real endpoint.
 * requestModules then runs the call in a lazily created LayoutScope on the IO dispatcher and
 * reports the outcome on Main. On success, toModuleList gives each module its own slice of
 * businessData. release cancels that shared scope.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * 中台加载实现类
 */
@Deprecated("不再使用")
class PlatformDataProvider(var context: Context?) : PagePreloadListener {

    var mockEnabled = false

    var tag: Any? = null

    /**
     * Created on the first request; every request and release share this one scope.
     */
    private val coroutineSupport: LayoutScope by lazy {
        LayoutScope()
    }

    companion object {
        /**
         * Reported in place of a server code when a module request throws.
         */
        const val ERROR_CODE = 8111
    }

    /**
     * 获取中台接口服务对象
     */
    private fun <T> createService(clz: Class<T>): T {
        // A new service proxy is built for each request from the platform biz type's Retrofit.
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType).create(clz)
    }

    override fun loadModules(pageRequest: PageRequest?, callback: PagePreloadListener.ModuleLoadListener) {
        // A null pageRequest still sends a request, with a null pageKey.
        val request = ModuleRequest(pageRequest?.pageKey)
        // The mock endpoint is called only when mockEnabled is set; either request reports
        // ERROR_CODE on failure.
        if (mockEnabled) {
            requestModules(callback) { it.mockModules(request) }
        } else {
            requestModules(callback) { it.fetchModuleResponse(request) }
        }
    }

    /**
     * 中台数据预结构，把业务数据分发到各个模块
     */
    private fun toModuleList(response: ModuleResponse?): List<ModuleEntity> {
        // If businessData is not a map, the safe cast yields null, so every keyed module gets null
        // moduleData.
        val businessData = response?.businessData as? Map<String, Any?>
        val ts = mutableListOf<ModuleEntity>()
        // A null or empty moduleList yields an empty list.
        response?.moduleList?.takeIf { it.isNotEmpty() }?.forEach {
            // Modules without a moduleKey keep whatever moduleData they already had.
            it.moduleKey?.let { key -> it.moduleData = businessData?.get(key) }
            ts.add(it)
        }
        return ts
    }

    /**
     * Runs the call on the IO dispatcher; an exception from building or awaiting it is reported
     * through callback.onError with ERROR_CODE.
     */
    private fun requestModules(
        callback: PagePreloadListener.ModuleLoadListener,
        call: (ModuleApi) -> Call<HiResponse<ModuleResponse>>
    ) {
        coroutineSupport.async(Dispatchers.IO) {
            try {
                val awaitHiResponse = call(createService(ModuleApi::class.java)).awaitHiResponse()
                withContext(Dispatchers.Main) {
                    // A successful response with null data is still reported through onError, with
                    // the server's code and message.
                    if (awaitHiResponse.isSuccess && awaitHiResponse.data != null) {
                        callback.onModulesLoaded(toModuleList(awaitHiResponse.data))
                    } else {
                        callback.onError(awaitHiResponse.code, awaitHiResponse.msg)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.onError(ERROR_CODE, e.message) }
            }
        }
    }

    override fun release() {
        coroutineSupport.cancel()
    }


}
