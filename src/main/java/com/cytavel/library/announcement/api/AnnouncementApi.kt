/*
 * Declares a Retrofit endpoint that posts an announcement request to the base URL and wraps the
 * reply in HiResponse.
 */
package com.cytavel.library.announcement.api

import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AnnouncementApi {
    /**
     * 获取公告
     */
    @POST(".")
    fun fetchAnnouncements(@Body request: AnnouncementRequest): Call<HiResponse<AnnouncementResp>>
}
