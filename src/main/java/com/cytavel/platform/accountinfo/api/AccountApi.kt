package com.cytavel.platform.accountinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 账户领域 api
 */
interface AccountApi {

    //region 账号信息
    @POST(".")
    @MustLogin
    fun fetchUserAccountInfo(@Body request: UserAccountRequest): Call<HiResponse<UserAccountInfo>>
    //endregion

    //region 子账号信息
    @POST(".")
    @MustLogin
    fun fetchUserZmxyAccountInfo(@Body request: UserZmxyAccountRequest): Call<HiResponse<UserZmxyAccountInfo>>
    //endregion

    //region 用户免密支付
    @POST(".")
    @MustLogin
    fun fetchAutoPayInfo(@Body request: AutoPayRequest): Call<HiResponse<AutoPayInfo>>
    //endregion

    //region 钱包信息
    @POST(".")
    @MustLogin
    fun fetchWalletAccountInfo(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo>>
    //endregion

    //region 钱包信息V2
    @POST(".")
    @MustLogin
    fun fetchWalletAccountInfoV2(@Body request: WalletInfoV2Request): Call<HiResponse<WalletAccountInfo>>
    //endregion

}
