package com.cytavel.allpay.sign.service

import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 签约相关接口
 */
interface SignApiService {

    @POST(".")
    @MustLogin
    fun signContract(@Body request: SignContractRequest): Observable<HiResponse<String>>

    @POST(".")
    @MustLogin
    fun unSignContract(@Body request: UnSignContractRequest): Observable<HiResponse<String>>

    @POST(".")
    @MustLogin
    fun checkSignResult(@Body request: CheckSignResultRequest): Observable<HiResponse<List<Any>>>

    @POST(".")
    @MustLogin
    fun getOrderVoucherResult(@Body request: GetOrderVoucherResultRequest): Observable<HiResponse<OrderVoucherResultData>>

    @POST(".")
    @MustLogin
    fun getBalanceSign(@Body request: GetBalanceSignRequest): Observable<HiResponse<BalanceSignData>>

    @POST(".")
    @MustLogin
    fun getBalanceSignResult(@Body request: GetBalanceSignResultRequest): Observable<HiResponse<BalanceSignResultData>>

    @POST(".")
    @MustLogin
    fun freeze(@Body request: FreezeRequest): Observable<HiResponse<FreezeResponse>>
}
