/*
 * Declares the Retrofit service for the medal feature. Each method POSTs a request object as the
 * body and returns an RxJava Observable of a HiResponse wrapper, which may be null. Every path is
 * ".", so all calls go to the service's base URL and the URL itself does not tell the endpoints
 * apart. Every method carries MustLogin. The view models in this package get the interface from
 * ServiceFactory2.create, call one method and observe the result on the main thread.
 */
package com.cytavel.userbundle.business.medal.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.medal.model.api.MedalDetailRequest
import com.cytavel.userbundle.business.medal.model.api.MedalDialogInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.vip.model.api.UserInfoRequest

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Because the Observable's type argument is nullable, subscribers must cope with a missing
 * wrapper. The ranking-list and share-list calls return an ArrayList body, and the other calls
 * return a single entity. fetchUserInfo uses UserInfoRequest and MineInfo, which come from the vip
 * and menu packages.
 */
interface MedalApi {
    /**
     * 勋章列表接口
     * @param request MedalListRequest
     * @return Observable<HiResponse<MedalList>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalList(@Body request: MedalListRequest): Observable<HiResponse<MedalList>?>

    /**
     * 勋章弹窗信息接口
     * @param request MedalDialogInfoRequest
     * @return Observable<HiResponse<MedalDialogInfo>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalDialogInfo(@Body request: MedalDialogInfoRequest): Observable<HiResponse<MedalDialogInfo>?>

    /**
     * 勋章排名页信息
     * @param request MedalRankingInfoRequest
     * @return Observable<HiResponse<MedalRankingInfo>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalRankingInfo(@Body request: MedalRankingInfoRequest): Observable<HiResponse<MedalRankingInfo>?>

    /**
     * 勋章详情
     * @param request MedalDetailRequest
     * @return Observable<HiResponse<MedalDetails>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalDetail(@Body request: MedalDetailRequest): Observable<HiResponse<MedalDetails>?>

    /**
     * 用户信息查询
     * @param request UserInfoRequest
     * @return Observable<HiResponse<MineInfo>?>
     */
    @POST(".")
    @MustLogin
    fun fetchUserInfo(@Body request: UserInfoRequest): Observable<HiResponse<MineInfo>?>

    /**
     * 勋章分享列表接口
     * @param request MedalShareListRequest
     * @return Observable<HiResponse<ArrayList<MedalShareListItem>>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalShareList(@Body request: MedalShareListRequest): Observable<HiResponse<ArrayList<MedalShareListItem>>?>

    /**
     * 勋章排名页列表接口
     * @param request MedalRankingListRequest
     * @return Observable<HiResponse<ArrayList<MedalRankingListItem>>?>
     */
    @POST(".")
    @MustLogin
    fun fetchMedalRankingList(@Body request: MedalRankingListRequest): Observable<HiResponse<ArrayList<MedalRankingListItem>>?>
}
