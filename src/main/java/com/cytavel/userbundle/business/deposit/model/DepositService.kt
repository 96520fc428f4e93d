/*
 * Declares the Retrofit calls for deposit sign-up, certification, refunds and pre-orders, each
 * returning an RxJava Observable of HiResponse around its result type. Every method posts to the
 * same relative path ".", so calls differ only by the body object passed in. All methods carry
 * MustLogin. Each body class here sets its own action string through ActionValue.
 */
package com.cytavel.userbundle.business.deposit.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.deposit.model.api.DepositPreOrderAction
import com.cytavel.userbundle.business.deposit.model.api.SignAndCertificationAction
import com.cytavel.userbundle.business.deposit.model.entity.NeedToSignResult
import com.cytavel.userbundle.business.deposit.model.entity.RefundResult
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult
import com.cytavel.userbundle.business.deposit.model.fetch.AccountNumberAction
import com.cytavel.userbundle.business.deposit.model.fetch.AccountRefundApiAction
import com.cytavel.userbundle.business.deposit.model.fetch.NeedToSignAction
import com.cytavel.userbundle.business.deposit.model.fetch.RefundApiAction
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction
import com.cytavel.userbundle.pay.model.entity.PreOrderModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DepositService {

    /**
     * The ZmxyFreeAction body reads location codes when it is constructed, so build it just before
     * calling.
     */
    @POST(".")
    @MustLogin
    fun zmxyFree(@Body action: ZmxyFreeAction): Observable<HiResponse<ZmxyResult>>

    /**
     * City, area and code are all nullable in the body and are left to the caller to set.
     */
    @POST(".")
    @MustLogin
    fun signAndCertification(@Body action: SignAndCertificationAction): Observable<HiResponse<SignAndCertificationResult>>

    /**
     * The body's city and area codes default to empty strings rather than null.
     */
    @POST(".")
    @MustLogin
    fun needToSign(@Body action: NeedToSignAction): Observable<HiResponse<NeedToSignResult>>

    /**
     * deposit的代扣退押
     */
    @POST(".")
    @MustLogin
    fun depositRefund(@Body action: RefundApiAction): Observable<HiResponse<RefundResult>>

    /**
     * 账户主动退押
     */
    @POST(".")
    @MustLogin
    fun accountRefund(@Body action: AccountRefundApiAction): Observable<HiResponse<Any>>

    /**
     * 人工退押
     */
    @POST(".")
    @MustLogin
    fun manRefund(@Body action: AccountNumberAction): Observable<HiResponse<Any>>

    /**
     * 代扣生成预支付订单的接口
     */
    @POST(".")
    @MustLogin
    fun depositPreOrder(@Body action: DepositPreOrderAction): Observable<HiResponse<PreOrderModel>>
}
