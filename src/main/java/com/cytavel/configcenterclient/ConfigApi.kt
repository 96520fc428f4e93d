/*
 * Declares a Retrofit endpoint that POSTs a ConfigUpdater.RequestModel to a full URL supplied per
 * call. The call wraps a map from keys to nullable ModuleItem values.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ConfigApi {
    @POST
    fun fetchConfig(
        @Url configCenterUrl: String, @Body body: ConfigUpdater.RequestModel
    ): Call<HiResponse<MutableMap<String, ModuleItem?>>>

}
