/*
 * Talks to the hotfix server through a Retrofit HotFixApi whose base URL comes from
 * HotFixCore.config. fetchPatchInfo sends a blocking check request built from the configured
 * props. It returns the patch data only when the HTTP call succeeds and the body reports success;
 * any other outcome is logged and gives null. updateHotFix sends a HotFixEvent's status and
 * message asynchronously and only logs the outcome. The Retrofit instance and the API proxy are
 * each created once, on first use.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HotFixCore
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.hotfix.track.HotFixEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.UrlProvider
import com.cytavel.networking.http.core.UrlProvider.CryptoConfig
import com.cytavel.networking.util.ObjectSerializer
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

object HelloApiServer {

    private const val LOG_TAG = "Tinker.HelloApiServer"

    /**
     * Built lazily so HotFixCore.config.serverUrl is read on first use, not when the object is
     * loaded.
     */
    private val retrofitLazy = lazy{
            // The provider supplies a crypto config with enabled set to false for these requests,
            // and onTestFailed does nothing.
            HttpManager.createService(object : UrlProvider() {
            override fun url(): String {
                return HotFixCore.config.serverUrl
            }

            override fun customCryptoConfig(): CryptoConfig {
                val cryptoConfig = CryptoConfig()
                cryptoConfig.enabled = false
                return cryptoConfig
            }

            override fun onTestFailed() {}
        })
    }

    private fun retrofit(): Retrofit = retrofitLazy.value

    /**
     * This reads retrofitLazy, so the first API call creates both the Retrofit instance and the
     * proxy.
     */
    private val apiLazy = lazy{
        retrofit().create(HotFixApi::class.java)
    }

    private fun hotFixApi(): HotFixApi = apiLazy.value



    /**
     * execute() blocks the calling thread, so this must not run on Android's main thread. A
     * network failure surfaces as an IOException rather than null.
     */
    @Throws(IOException::class)
    fun fetchPatchInfo(releaseId: String): PatchInfo? {
        val props = HotFixCore.config.props
        val request = CheckHotFixReq(
            props.channel, releaseId,props.imei, props.buildCode, props.userId, props.systemCode
        )

        val response = hotFixApi().checkHotFix(request).execute()
        if (response.isSuccessful) {
            val hotFixInfo = response.body()
            // A 2xx response can still have no body, or a body whose isSuccess is false; both
            // cases fall through to the warning and return null.
            if (hotFixInfo != null && hotFixInfo.isSuccess) {
                ShareTinkerLog.i(LOG_TAG, "补丁信息获取成功: ${ObjectSerializer.getInstance().serialize(hotFixInfo.data)}")
                return hotFixInfo.data
            } else {
                ShareTinkerLog.w(LOG_TAG, "补丁信息获取失败: request = ${ObjectSerializer.getInstance().serialize(request)}\nresponse = $hotFixInfo")
            }
        } else {
            ShareTinkerLog.w(LOG_TAG, "补丁信息Http请求异常, request = ${ObjectSerializer.getInstance().serialize(request)}\nresponse = $response")
        }
        return null
    }

    /**
     * 补丁在设备升级
     */
    fun updateHotFix(event: HotFixEvent) {
        // The request carries the same six prop-derived fields as the check request, with the
        // event's releaseId. The status and message are set afterwards as type and message.
        val props = HotFixCore.config.props
        val request = UpdateHotFixReq(
            props.channel, event.releaseId, props.imei, props.buildCode, props.userId, props.systemCode
        )
        request.type = event.status
        request.message = event.message

        // enqueue runs the call off the caller's thread, and both callbacks only log. The caller
        // gets neither a result nor an error.
        hotFixApi().updateHotFix(request).enqueue(object : Callback<HiResponse<PatchInfo>> {
            override fun onFailure(call: Call<HiResponse<PatchInfo>>, t: Throwable) {
                val logMessage = ObjectSerializer.getInstance().serialize(request).toString()
                t.printStackTrace()
                ShareTinkerLog.w(LOG_TAG, "updateHotfix Http请求异常, request = $logMessage\n${Unit}")
            }

            // Unlike fetchPatchInfo, this never checks isSuccessful. For a non-2xx response body()
            // is null, so it lands in the failure log.
            override fun onResponse(call: Call<HiResponse<PatchInfo>>, response: Response<HiResponse<PatchInfo>>) {
                val hotFixInfo = response.body()
                if (hotFixInfo != null && hotFixInfo.isSuccess) {
                    ShareTinkerLog.i(LOG_TAG, "updateHotfix成功: ${ObjectSerializer.getInstance().serialize(hotFixInfo.data)}")
                } else {
                    ShareTinkerLog.w(LOG_TAG, "updateHotfix失败: request = ${ObjectSerializer.getInstance().serialize(request)}\nresponse = $hotFixInfo")
                }
            }
        })
    }
}
