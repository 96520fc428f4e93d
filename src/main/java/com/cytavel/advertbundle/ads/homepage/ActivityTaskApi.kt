/*
 * Declares the Retrofit calls for accepting an activity task and for querying and claiming a new
 * gift. Each call posts its request object as the body to the service's base path and returns an
 * unexecuted Call whose result is wrapped in HiResponse.
 */
package com.cytavel.advertbundle.ads.homepage

import com.cytavel.advertbundle.ads.homepage.actions.model.api.ReceiveTaskRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftInfoRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftReceiveRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewGiftInfoBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ActivityTaskApi {

    //关于任务的接口
    @POST(".")
    @MustLogin
    fun receiveTask(@Body task: ReceiveTaskRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun queryNewGiftInfo(@Body request: NewGiftInfoRequest): Call<HiResponse<NewGiftInfoBean>>

    /**
     * The payload type is Any, so callers can only rely on the HiResponse envelope.
     */
    @POST(".")
    @MustLogin
    fun receiveNewGift(@Body giftRequest: NewGiftReceiveRequest): Call<HiResponse<Any>>
}
