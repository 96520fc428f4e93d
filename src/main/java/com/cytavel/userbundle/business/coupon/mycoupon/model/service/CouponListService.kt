/*
 * Declares the Retrofit calls the my-coupon screens use to load coupon lists, tab items, bottom
 * buttons and the combined coupon list. Each call takes a request object as its body and returns
 * an RxJava Observable of a HiResponse around the parsed result.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Every method posts to the same relative path ".", so the base URL on the Retrofit instance
 * decides where all six calls go, and the body class is what tells them apart.
 */
interface CouponListService {

    @POST(".")
    @MustLogin
    fun getCouponList(@Body request: CouponListRequest): Observable<HiResponse<CouponListResult>>

    @POST(".")
    @MustLogin
    fun getNewCouponList(@Body request: NewCouponListRequest): Observable<HiResponse<NewCouponListResult>>

    /**
     * This call and getNewBottomButtons are the two whose payload is a bare list rather than a
     * single result object.
     */
    @POST(".")
    @MustLogin
    fun getTabItem(@Body request: TabItemRequest): Observable<HiResponse<ArrayList<CouponTabItem>>>

    @POST(".")
    @MustLogin
    fun getBottomButtons(@Body request: CouponBottomButtonRequest): Observable<HiResponse<CouponBottomButton>>

    @POST(".")
    @MustLogin
    fun getNewBottomButtons(@Body request: NewCACBottomButtonRequest): Observable<HiResponse<List<CACBottomButtonItem>>>

    @POST(".")
    @MustLogin
    fun getCouponAllList(@Body request: CouponAllListRequest): Observable<HiResponse<CouponAllResult>>
}
