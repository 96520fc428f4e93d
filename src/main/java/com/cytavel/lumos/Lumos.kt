package com.cytavel.lumos

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.networking.http.core.HiResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Call-by-name client: runs `module.method` on the platform gateway with the given parameters and
 * hands the response's data, parsed as the given class, to the callback.
 */
object Lumos {

    private interface LumosApi {
        @POST(".")
        fun call(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<HiResponse<JsonElement>>
    }

    fun <T> execute(
        module: String,
        method: String,
        params: Map<String, Any?>?,
        clazz: Class<T>,
        callback: LumosResultCallback<T>?
    ) {
        val body = HashMap<String, Any?>()
        params?.let { body.putAll(it) }
        body["action"] = "$module.$method"
        val api = GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType).create(LumosApi::class.java)
        api.call(body).enqueue(object : Callback<HiResponse<JsonElement>> {
            override fun onResponse(call: Call<HiResponse<JsonElement>>, response: Response<HiResponse<JsonElement>>) {
                val result = response.body()
                if (result == null || !result.isSuccess) {
                    callback?.onError((result?.code ?: response.code()).toString(), result?.msg ?: response.message())
                    return
                }
                val data = try {
                    result.data?.let { Gson().fromJson(it, clazz) }
                } catch (e: RuntimeException) {
                    callback?.onError(result.code.toString(), e.message)
                    return
                }
                callback?.onSuccess(data)
            }

            override fun onFailure(call: Call<HiResponse<JsonElement>>, t: Throwable) {
                callback?.onError("-1", t.message)
            }
        })
    }
}
