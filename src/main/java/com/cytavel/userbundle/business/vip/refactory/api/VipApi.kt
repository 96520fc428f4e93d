/*
 * Declares the Retrofit endpoints for the VIP features: member level, properties and their status,
 * daily and surprise tasks, claiming rewards and tasks, growth bill and next reachable level.
 * Every method carries @MustLogin and posts its request object as the body to the relative path
 * ".". All calls therefore resolve to the same URL against the base URL and differ only in the
 * body sent. fetchSimpleLevel returns an RxJava Observable. Every other method returns a Call that
 * the caller must execute or enqueue. Each payload is wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.vip.refactory.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.GetPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyStatusEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GUserPropertyStatusRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserSimpleLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreListEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.NextReachLevelRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface VipApi {

    /**
     * Returns an Observable rather than a Call, so the Retrofit instance needs an RxJava call
     * adapter. It is the only endpoint here that the caller subscribes to instead of enqueueing.
     */
    @MustLogin
    @POST(".")
    fun fetchSimpleLevel(@Body request: UserSimpleLevelRequest): Observable<HiResponse<LevelEntity>>

    /**
     * Yields a single GiftEntity for the request, unlike fetchProperties, which yields a list of
     * PropertyEntity.
     */
    @MustLogin
    @POST(".")
    fun fetchProperty(@Body getPropertyRequest: GetPropertyRequest): Call<HiResponse<GiftEntity>>

    @MustLogin
    @POST(".")
    fun fetchPropertyStatus(@Body request: GUserPropertyStatusRequest): Call<HiResponse<List<PropertyStatusEntity>>>

    @MustLogin
    @POST(".")
    fun fetchDailyTasks(@Body growTaskRequest: GrowTaskRequest): Call<HiResponse<List<DailyTasksEntity>>>

    @MustLogin
    @POST(".")
    fun receiveReward(@Body request: ReceiveRewardRequest): Call<HiResponse<SurpriseRewardEntity>>

    /**
     * The payload is a bare String rather than an entity type.
     */
    @MustLogin
    @POST(".")
    fun receiveTask(@Body request: ReceiveTaskRequest): Call<HiResponse<String>>

    @MustLogin
    @POST(".")
    fun fetchSurpriseTasks(@Body surpriseTasksRequest: SurpriseTasksRequest): Call<HiResponse<List<SurpriseTasksEntity>>>

    @MustLogin
    @POST(".")
    fun fetchUserLevel(@Body userLevelRequest: UserLevelRequest): Call<HiResponse<UserLevelEntity>>

    @MustLogin
    @POST(".")
    fun fetchProperties(@Body propertyRequest: UserPropertyRequest): Call<HiResponse<List<PropertyEntity>>>

    @MustLogin
    @POST(".")
    fun fetchGrowthBill(@Body growthBillReq: GrowthBillRequest): Call<HiResponse<MissionScoreListEntity>>

    /**
     * Yields the same LevelEntity type as fetchSimpleLevel, so both results can be handled by one
     * model.
     */
    @MustLogin
    @POST(".")
    fun fetchNextReachLevel(@Body growthBillReq: NextReachLevelRequest): Call<HiResponse<LevelEntity>>
}
