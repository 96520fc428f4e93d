package com.cytavel.livenotice.api

import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports that the app was woken by a third party (push vendor account sync).
 */
interface ActiveUploadService {

    @POST(".")
    fun upload(@Body req: ThirdActiveUploadReq): Observable<HiResponse<Any>>?
}
