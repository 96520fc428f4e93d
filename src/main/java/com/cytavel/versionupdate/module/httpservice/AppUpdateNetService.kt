/*
 * Declares the two Retrofit POST calls used by the update module: one fetches update info and one
 * reports user behaviour, and both replies come wrapped in HiResponse.
 */
package com.cytavel.versionupdate.module.httpservice

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AppUpdateNetService {
    /**
     * The path "." posts to the Retrofit base URL itself, so both calls hit the same endpoint and
     * differ only in body.
     */
    @POST(".")
    fun getVersionUpdateInfo(@Body data: RequestModel): Call<HiResponse<UpdateInfo>>

    @POST(".")
    fun reportUserBehavior(@Body data: ReportUserBehaviorReq): Call<HiResponse<Any>>
}
