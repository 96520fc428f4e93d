/*
 * Declares the Retrofit call that posts an expiry request to the gateway's base path and returns
 * the expiry result wrapped in HiResponse.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DriverVipService {
    @MustLogin
    @POST(".")
    fun fetchExpireInfo(@Body request: DriverVipExpireRequest): Call<HiResponse<DriverVipExpireResult>>
}
