/*
 * Builds a ComposeRequest from a page key, the engine's common parameters, caller parameters and
 * module keys, then fetches the module list through a Retrofit service for the platform business
 * type. loadModules chooses between the real endpoint and the mock endpoint. Both paths go through
 * requestModules, which runs the call on the IO dispatcher inside a LayoutScope and delivers the
 * outcome to the listener on Main. params and moduleKeys are mutable state. They should be set
 * before loadModules because they are read when the request is built. release cancels the scope
 * shared by every request from this instance.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.engine.pagepreload.PageParams
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.service.parse.PerformanceReporter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 平台数据提供器 v2
 *
 * - 正式接口请求: 使用 [ComposeRequest] + [ModuleApi.fetchModuleList]
 * - Mock 接口请求: 使用 [ComposeRequest] + [ModuleApi.mockModulesV2]
 * - Mock 开关由 [mockEnabled] 控制，[LegoLog.isLogEnabled] 为 false 时强制关闭
 *
 * 参数来源:
 * - 公共参数: [EngineHolder.getEngine] 的 getCommonParams
 * - params: [putParam] / [putParams]
 */
class PlatformDataProviderV2(context: Context?) : PagePreloadListener, PageParams {
    companion object {
        /**
         * Passed to onError when the call throws instead of returning a response.
         */
        const val LOAD_ERROR_CODE = 8111
    }

    /**
     * loadModules resets this to false whenever logging is disabled, so the mock endpoint can only
     * be reached while logging is on.
     */
    var mockEnabled = false
    var context: Context? = context
    private var params: Map<String, Any?>? = null
    private var moduleKeys: Array<String>? = null
    /**
     * Created lazily on first launch. A release call on an unused provider creates the scope only
     * to cancel it.
     */
    private val coroutineSupport: LayoutScope by lazy { LayoutScope() }

    // 仅当 params 为 HashMap 时才会写入
    fun putParam2(key: String, value: Any?): PlatformDataProviderV2 {
        if (params == null) {
            // Only the first single parameter creates a fresh map. If putParams stored a
            // non-HashMap, the cast below yields null and the value is silently lost.
            params = HashMap<String, Any>()
        }
        (params as? HashMap<String, Any?>)?.put(key, value)
        return this
    }

    override fun putParam(key: String, value: Any?) {
        putParam2(key, value)
    }

    override fun putParams(map: Map<String, Any?>?) {
        // Stores the caller's reference without merging or copying. A null value clears the map,
        // so the next putParam2 call starts a new HashMap.
        params = map
    }

    fun setModuleKeys(vararg moduleKeys: String): PlatformDataProviderV2 {
        // Copies the vararg into a new array, so later changes to the caller's array do not affect
        // stored keys.
        this.moduleKeys = moduleKeys.asList().toTypedArray()
        return this
    }

    private fun <T> getService(cls: Class<T>): T {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(cls)
    }

    override fun loadModules(request: PageRequest?, listener: PagePreloadListener.ModuleLoadListener) {
        // With no context the listener is never called, neither success nor error.
        if (context == null) return
        if (!LegoLog.isLogEnabled()) {
            mockEnabled = false
        }
        val composeReq = ComposeRequest(request?.pageKey)

        // The context property is re-read here because it is a mutable var. Any missing common key
        // becomes an empty string; for example, a map without "lat" leaves lat as "".
        EngineHolder.getEngine()?.getCommonParams(context ?: return)?.let { p ->
            composeReq.uid = p["uid"]?.toString() ?: ""
            composeReq.lat = p["lat"]?.toString() ?: ""
            composeReq.lng = p["lng"]?.toString() ?: ""
            composeReq.originCityCode = p["originCityCode"]?.toString() ?: ""
            composeReq.originAdCode = p["originAdCode"]?.toString() ?: ""
            composeReq.cityCode = p["cityCode"]?.toString() ?: ""
            composeReq.adCode = p["adCode"]?.toString() ?: ""
        }

        // Keys carried by the request take priority; keys from setModuleKeys are used only when
        // the request or its list is null.
        composeReq.moduleKey = request?.moduleKeyList ?: moduleKeys
        composeReq.params = params

        if (mockEnabled) {
            mockData(composeReq, listener)
        } else {
            loadData(composeReq, listener)
        }
    }

    private fun loadData(request: ComposeRequest, listener: PagePreloadListener.ModuleLoadListener) {
        requestModules(listener) { api ->
            val start = System.currentTimeMillis()
            // start is taken before the network call, so the report covers the full round trip.
            val r = api.fetchModuleList(request).awaitHiResponse()
            PerformanceReporter.report(request, r, start)
            r
        }
    }

    private fun mockData(request: ComposeRequest, listener: PagePreloadListener.ModuleLoadListener) {
        requestModules(listener) { api -> api.mockModulesV2(request).awaitHiResponse() }
    }

    /**
     * Runs the call on the IO dispatcher. A successful response with null data is reported as an
     * error carrying the server's code and message; an exception is reported with LOAD_ERROR_CODE.
     */
    private fun requestModules(
        listener: PagePreloadListener.ModuleLoadListener,
        call: suspend (ModuleApi) -> HiResponse<MutableList<ModuleEntity>>
    ) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                // A new service proxy is created from the gateway's Retrofit instance for every
                // request.
                val r = call(getService(ModuleApi::class.java))
                withContext(Dispatchers.Main) {
                    if (r.isSuccess && r.data != null) {
                        listener.onModulesLoaded(r.data)
                    } else {
                        listener.onError(r.code, r.msg)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    listener.onError(LOAD_ERROR_CODE, e.message)
                }
            }
        }
    }

    override fun release() {
        // Cancels all in-flight requests launched by this provider, including ones started by a
        // PageDataPreloader that uses it.
        coroutineSupport.cancel()
    }
}
