/*
 * Retrofit service for the me page: each method posts a request body to the base URL itself (path
 * ".") and gets back a Call wrapping a HiResponse of the matching entity. Nothing is sent until
 * the caller executes or enqueues the returned Call.
 */
package com.cytavel.userbundle.business.me.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.me.model.api.GameInfoRequest
import com.cytavel.userbundle.business.me.model.api.MeAntPointRequest
import com.cytavel.userbundle.business.me.model.api.MeHeaderInfoRequest
import com.cytavel.userbundle.business.me.model.api.MePageInfoRequest
import com.cytavel.userbundle.business.me.model.api.MineInfoRequest
import com.cytavel.userbundle.business.me.model.api.RecentGameInfoRequest
import com.cytavel.userbundle.business.me.model.api.VipRemindInfoRequest
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.model.entity.RecentGameResp
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * All seven methods post to the same relative path, so the request body type is the only thing
 * here that tells the calls apart.
 */
interface MePageService {

    @POST(".")
    fun getPageInfo(@Body request: MePageInfoRequest): Call<HiResponse<MePageInfo>>

    @POST(".")
    @MustLogin
    fun getHeaderInfo(@Body request: MeHeaderInfoRequest): Call<HiResponse<MeHeaderInfo>>

    @POST(".")
    @MustLogin
    fun getGameInfo(@Body request: GameInfoRequest): Call<HiResponse<GameInfo>>

    /**
     * Returns RecentGameResp, pairing ScriptInfo subscript entries with GridInfo game items and a
     * game center URL.
     */
    @POST(".")
    @MustLogin
    fun getRecentGameInfo(@Body request: RecentGameInfoRequest): Call<HiResponse<RecentGameResp>>

    @POST(".")
    @MustLogin
    fun getMayiEnergy(@Body request: MeAntPointRequest): Call<HiResponse<MeMayiEnegyInfo>>

    @POST(".")
    @MustLogin
    fun geMineInfo(@Body request: MineInfoRequest): Call<HiResponse<MineInfo>>

    /**
     * 获取会员提醒相关信息
     */
    @POST(".")
    @MustLogin
    fun getVipRemindInfo(@Body request: VipRemindInfoRequest): Call<HiResponse<MeVipInfo>>


}
