/*
 * Declares the three reward-task calls as Retrofit POST endpoints. Each takes one request body and
 * returns a Call of HiResponse, suitable for awaitCall.
 */
package com.cytavel.rewardad.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.request.HBTaskRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import com.cytavel.rewardad.service.response.HBRewardEntity

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface RewardAdApi {

  /**
   * All three post to the base URL itself; they differ only by body class, and each body class
   * carries its own ActionValue annotation.
   */
  @POST(".")
  fun showTaskList(@Body request: HBTaskRequest): retrofit2.Call<HiResponse<HashMap<String, Any>>>

  @POST(".")
  fun createOrder(@Body request: HBOrderRequest): retrofit2.Call<HiResponse<HBOrderEntity>>

  @POST(".")
  fun jumpEvent(@Body request: HBRewardRequest): retrofit2.Call<HiResponse<HBRewardEntity>>
}
