/*
 * Declares the Retrofit call that posts a home-page coupon store request and emits the wrapped
 * store info as an RxJava Observable.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.homepage.model.api.HomePageCouponStoreRequest
import com.cytavel.userbundle.business.coupon.homepage.model.entity.HomePageStoreInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CouponNetService {

    /**
     * 查询首页优惠券门店信息
     */
    @POST(".")
    fun getHomePageCouponStoreInfo(@Body request: HomePageCouponStoreRequest): Observable<HiResponse<HomePageStoreInfo?>?>

}
