/*
 * Declares the balance module's Retrofit endpoints, and each takes a typed action object as the
 * request body. All methods post to ".", so every request goes to one address and the action
 * object in the body is what differs between them. Each method returns an unexecuted Call whose
 * HiResponse wraps a nullable payload: typed models for records, URLs and banks, and a loose
 * MutableMap<String, Any> for the detail and account calls. Every method is also marked
 * @MustLogin. BalanceRequestClient builds this service and awaits the calls.
 */
package com.cytavel.platform.balance.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.api.BusinessWithdrawDetailNewAction
import com.cytavel.platform.balance.model.api.DeleteWithdrawCardAction
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.model.api.WithdrawAccountsAction
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.model.api.WithdrawDetailNewAction
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BankCardData
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface BalanceApiService {
    /**
     * The path "." resolves against the Retrofit base URL, so changing it on one method would send
     * only that request to a different path.
     */
    @POST(".")
    @MustLogin
    fun getDetailUrl(@Body action: GetDetailUrlAction): Call<HiResponse<MutableList<DetailUrlData>?>>

    @POST(".")
    @MustLogin
    fun getWithdrawRecords(@Body action: WithdrawRecordsAction): Call<HiResponse<WithdrawRecordData?>>

    @POST(".")
    @MustLogin
    fun getBalanceRecords(@Body action: BalanceRecordsAction): Call<HiResponse<BalanceRecordData?>>

    /**
     * The detail payload comes back as an untyped map, so callers must look up keys and cast
     * values themselves; nothing here checks its shape.
     */
    @POST(".")
    @MustLogin
    fun getBalanceDetailInfo(@Body action: BalanceDetailInfoAction): Call<HiResponse<MutableMap<String, Any>?>>

    @POST(".")
    @MustLogin
    fun getWithdrawDetailInfo(@Body action: WithdrawDetailInfoAction): Call<HiResponse<MutableMap<String, Any>?>>

    @POST(".")
    @MustLogin
    fun getBillRecords(@Body action: BillRecordsAction): Call<HiResponse<BillRecordData?>>

    @POST(".")
    @MustLogin
    fun getBillDetailInfo(@Body action: BillDetailInfoAction): Call<HiResponse<MutableMap<String, Any>?>>

    /**
     * The payload type is Any?, so the caller gets no typed data back and can go only by the
     * wrapper.
     */
    @POST(".")
    @MustLogin
    fun deleteWithdrawCard(@Body action: DeleteWithdrawCardAction): Call<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun getWithdrawDetailNew(@Body action: WithdrawDetailNewAction): Call<HiResponse<MutableMap<String, Any>?>>

    @POST(".")
    @MustLogin
    fun getBusinessWithdrawDetailNew(@Body action: BusinessWithdrawDetailNewAction): Call<HiResponse<MutableMap<String, Any>?>>

    /**
     * Despite the bank type name, this returns BankCardData, the grouped bank list.
     */
    @POST(".")
    @MustLogin
    fun getBankTypeList(@Body action: BankTypeListAction): Call<HiResponse<BankCardData?>>

    @POST(".")
    @MustLogin
    fun getWithdrawAccountType(@Body action: WithdrawAccountTypeAction): Call<HiResponse<MutableMap<String, Any>?>>

    /**
     * Account data also arrives as a raw map, like the other detail calls.
     */
    @POST(".")
    @MustLogin
    fun getWithdrawAccounts(@Body action: WithdrawAccountsAction): Call<HiResponse<MutableMap<String, Any>?>>
}
