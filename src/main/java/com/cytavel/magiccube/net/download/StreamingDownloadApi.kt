/*
 * Retrofit endpoint that fetches a full URL and streams the raw response body instead of buffering
 * it.
 */
package com.cytavel.magiccube.net.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface StreamingDownloadApi {
    @GET
    @Streaming
    fun streamFile(@Url url: String): Call<ResponseBody>
}
