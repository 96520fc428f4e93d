/*
 * Declares one Retrofit POST to the base URL with an HBTaskRequest body, returning a wrapped
 * nullable map.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface TaskListApi {

    @POST(".")
    fun queryTaskList(@Body param: HBTaskRequest): retrofit2.Call<HiResponse<HashMap<String, Any?>?>>

}
