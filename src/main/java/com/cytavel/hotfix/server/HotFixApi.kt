/*
 * Both calls POST their request as the body to the Retrofit base URL itself ("."), so check and
 * update share one endpoint and differ only by body. Each is answered with a HiResponse wrapping
 * PatchInfo.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HotFixApi {

    @POST(".")
    fun checkHotFix(@Body req: CheckHotFixReq): Call<HiResponse<PatchInfo>>

    @POST(".")
    fun updateHotFix(@Body req: UpdateHotFixReq): Call<HiResponse<PatchInfo>>
}
