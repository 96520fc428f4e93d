/*
 * Declares the wallet home's Retrofit endpoints, each posting a request object as the body to the
 * relative path ".", so every call goes to the base URL of whatever Retrofit instance builds this
 * service. Results arrive wrapped in HiResponse. Most methods return a Call that the caller
 * executes or enqueues, while zmxyInfo and getDetail return RxJava Observables. All but
 * getWalletCardInfo and mockModules carry the MustLogin mark.
 */
package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.home.model.api.FinanceAssertInfoRequest
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCardCountsRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSpotLightRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletTopTabRequest
import com.cytavel.userbundle.business.wallet.home.model.api.ZmxyInfoAction
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCardCountInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.homev2.model.entity.DeopsitData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridSpotLightDTO
import com.cytavel.userbundle.business.wallet.homev2.model.entity.LegoEntity
import com.cytavel.userbundle.business.wallet.homev2.model.entity.WalletTopTabData
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import retrofit2.support.MustLogin

interface WalletService {

    @MustLogin
    @POST(".")
    fun getFinanceAssertItemInfo(@Body action:FinanceAssertInfoRequest): Call<HiResponse<FinanceAssertInfo>>

    @MustLogin
    @POST(".")
    fun getWalletCouponListInfo(@Body action:WalletCouponRequest): Call<HiResponse<WalletCoupon>>
    /**
     * Unlike its neighbours this endpoint has no MustLogin mark; its businessNameList is what
     * WalletCardCountInfo.withBusCard and moreThan2Cards inspect.
     */
    @POST(".")
    fun getWalletCardInfo(@Body action:WalletCardCountsRequest): Call<HiResponse<WalletCardCountInfo>>
    /**
     * 芝麻信用获取认证申请信息
     */
    @MustLogin
    @POST(".")
    fun zmxyInfo(@Body action: ZmxyInfoAction) : Observable<HiResponse<AliZmmyInfo>>

    /**
     * Returns an Observable rather than a Call, so the request runs when the result is subscribed
     * to, not when executed or enqueued.
     */
    @MustLogin
    @POST(".")
    fun getDetail(@Body action: PayHistoryAction) : Observable<HiResponse<PayHistoryInfo>>

    @MustLogin
    @POST(".")
    fun getWalletTopTabData(@Body action:WalletTopTabRequest): Call<HiResponse<WalletTopTabData>>

    @MustLogin
    @POST(".")
    fun getWalletSpotLightData(@Body action:WalletSpotLightRequest): Call<HiResponse<List<GridSpotLightDTO>>>

    @MustLogin
    @POST(".")
    fun getWalletSettingDeposit(@Body action: WalletSettingDepositRequest): Call<HiResponse<DeopsitData>>


    /**
     * Shares the ModuleDslRequest body and the List<LegoEntity> result with mockModules below, so
     * either one can feed the same consumer; mockModules also takes a Url parameter whose default
     * points at a mock server.
     */
    @MustLogin
    @POST(".")
    fun loadModules(@Body action: ModuleDslRequest): Call<HiResponse<List<LegoEntity>>>

    /**
     * 从 mock 地址加载模块
     */
    @POST(".")
    fun mockModules(@Body action: ModuleDslRequest,
                    @Url url: String = "https://yapi.mock.example/mock/2891/160559"): Call<HiResponse<List<LegoEntity>>>

}
