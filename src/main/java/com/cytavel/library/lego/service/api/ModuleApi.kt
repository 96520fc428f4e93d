/*
 * Declares the Retrofit calls that post a compose request and get back module entities wrapped in
 * HiResponse, plus older calls that post a module request for a ModuleResponse.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

internal interface ModuleApi {

    @POST(".")
    fun fetchModuleList(@Body request: ComposeRequest): Call<HiResponse<MutableList<ModuleEntity>>>

    /**
     * The Url parameter replaces the base URL, so this call can be aimed elsewhere without a
     * second service.
     */
    @POST()
    fun mockModulesV2(
        @Body request: ComposeRequest,
        @Url url: String = "https://mock.example/mock/6177/255113"
    ): Call<HiResponse<MutableList<ModuleEntity>>>

    @Deprecated("不再使用")
    @POST(".")
    fun fetchModuleResponse(@Body request: ModuleRequest): Call<HiResponse<ModuleResponse>>

    @Deprecated("不再使用")
    @POST()
    fun mockModules(
        @Body request: ModuleRequest,
        @Url url: String = "https://mock.example/mock/2891/160559"
    ): Call<HiResponse<ModuleResponse>>
}
