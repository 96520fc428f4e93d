package com.cytavel.magiccube.v2.net

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The gateway call of a card's http action and ajax bridge: the params (with "action") as the body. */
interface MagicApiService {
    @POST(".")
    fun postForMap(@Body params: HashMap<String, Any?>): Call<HiResponse<HashMap<String, Any?>>>

    @POST(".")
    fun postForObject(@Body params: HashMap<String, Any?>): Call<HiResponse<Any?>>
}
