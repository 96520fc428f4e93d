/*
 * Declares the Retrofit endpoints for account work: listing account types and bind channels,
 * pre-verifying and binding a payout account, reading the bound card, deleting an account,
 * withdrawing a red envelope and fetching a homepage prize. Each method sends its request object
 * as the POST body and gets back a HiResponse wrapper around the typed result. Retrofit builds the
 * implementation from these annotations.
 */
package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeListBean
import com.cytavel.userbundle.business.account.model.entity.UserBindAliPayPreVerifyInfo
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountData
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Every method is marked MustLogin and posts to the relative path ".", which resolves to the base
 * URL itself. So all calls share one path and differ only in the request body they send.
 */
interface UserAccountService {
    @MustLogin
    @POST(".")
    fun getAddAccountList(@Body request: GetAccountTypeListRequest): Call<HiResponse<UserAccountTypeListBean>>

    @MustLogin
    @POST(".")
    fun getBindAccountChannelList(@Body request : GetBindAccountChannelListRequest) : Call<HiResponse<UserPayAccountData>>

    @MustLogin
    @POST(".")
    fun getBindAliPayPreVerifyInfo(@Body request : BindAliPayPreVerifyRequest) : Call<HiResponse<UserBindAliPayPreVerifyInfo>>

    /**
     * EmptyData is used where success carries no payload, so callers look only at the HiResponse
     * wrapper.
     */
    @MustLogin
    @POST(".")
    fun bindCard(@Body request : BindCardRequest) : Call<HiResponse<EmptyData>>

    @MustLogin
    @POST(".")
    fun getBindingCardAccountInfo(@Body request : GetAccountBindCardInfoRequest) : Call<HiResponse<UserAccountInfoBean>>

    /**
     * This is the only method that returns an RxJava Observable instead of a Call. Its request
     * runs when the Observable is subscribed to, and disposing the subscription cancels it; the
     * other methods need execute or enqueue.
     */
    @MustLogin
    @POST(".")
    fun deleteAccount(@Body request : DeleteAccountRequest) : Observable<HiResponse<EmptyData>>

    @MustLogin
    @POST(".")
    fun redEnvelopeWithdraw(@Body request : RedEnvelopeWithdrawRequest) : Call<HiResponse<EmptyData>>

    @MustLogin
    @POST(".")
    fun getHomepagePrizeAward(@Body request: HomepagePrizeAwardRequest): Call<HiResponse<PrizeAwardEntity>>
}
