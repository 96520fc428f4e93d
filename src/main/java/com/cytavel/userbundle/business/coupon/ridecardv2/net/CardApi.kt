/*
 * Declares the three Retrofit calls behind the coupon-and-card screens: bottom buttons, card tabs
 * and one page of cards. All three POST to the relative path "." and need a login, so only the
 * request body tells them apart. Each shown request class carries its own ActionValue. Each call
 * returns a Call wrapping HiResponse, which the caller must enqueue or execute.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.NewCardEntityV2
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardListRequest
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 我的卡券接口
 */
interface CardApi {
    /**
     * 拉取底部按钮
     */
    @POST(".")
    @MustLogin
    fun fetchBottomButtons(@Body request: NewCACBottomButtonRequest): Call<HiResponse<List<CACBottomButtonItem>>>

    /**
     * Loads the card tab list; the body carries the city and ad codes read when the request was
     * built.
     */
    @POST(".")
    @MustLogin
    fun fetchCardTabs(@Body request: NewCardTabsRequest): Call<HiResponse<List<CardTabItem>>>

    /**
     * Loads one page of cards; the page, size and filters come from the request body.
     */
    @POST(".")
    @MustLogin
    fun fetchCardList(@Body request: NewCardListRequest): Call<HiResponse<NewCardEntityV2>>
}
