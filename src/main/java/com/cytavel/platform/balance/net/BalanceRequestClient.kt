/*
 * Wraps each BalanceApiService call as a suspend function. Each wrapper gets the service from
 * ServiceFactory2.instance, builds the Call with the given action, awaits it with awaitHiResponse
 * and returns the HiResponse unchanged. The object holds no state of its own, and every call asks
 * the factory for the service anew, so any caching or configuration the factory applies governs
 * each request. Nothing here catches errors, so whatever awaitHiResponse does on failure reaches
 * the caller as is. The methods map one to one onto the interface and keep its payload types, so
 * callers handle the nullable data and any map casting.
 */
package com.cytavel.platform.balance.net

import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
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

/**
 * Every member suspends, so this must be called from a coroutine or from another suspend function.
 */
object BalanceRequestClient {

    /**
     * The payload is a nullable list of DetailUrlData, so an empty list and a null payload are
     * separate cases the caller must handle.
     */
    suspend fun fetchDetailUrl(action: GetDetailUrlAction): HiResponse<MutableList<DetailUrlData>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getDetailUrl(action).awaitHiResponse()

    /**
     * The returned page's hasMore flag is nullable too, so paging code needs a rule for null as
     * well as for true and false.
     */
    suspend fun fetchWithdrawRecords(action: WithdrawRecordsAction): HiResponse<WithdrawRecordData?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getWithdrawRecords(action).awaitHiResponse()

    suspend fun fetchBalanceRecords(action: BalanceRecordsAction): HiResponse<BalanceRecordData?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBalanceRecords(action).awaitHiResponse()

    suspend fun fetchBalanceDetailInfo(action: BalanceDetailInfoAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBalanceDetailInfo(action).awaitHiResponse()

    suspend fun fetchWithdrawDetailInfo(action: WithdrawDetailInfoAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getWithdrawDetailInfo(action).awaitHiResponse()

    suspend fun fetchBillRecords(action: BillRecordsAction): HiResponse<BillRecordData?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBillRecords(action).awaitHiResponse()

    suspend fun fetchBillDetailInfo(action: BillDetailInfoAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBillDetailInfo(action).awaitHiResponse()

    /**
     * It is named fetch like the rest, though it runs the card delete call; its Any? payload
     * carries nothing typed.
     */
    suspend fun fetchDeleteWithdrawCard(action: DeleteWithdrawCardAction): HiResponse<Any?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .deleteWithdrawCard(action).awaitHiResponse()

    suspend fun fetchWithdrawDetailNew(action: WithdrawDetailNewAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getWithdrawDetailNew(action).awaitHiResponse()

    /**
     * This has the same map payload as fetchWithdrawDetailNew but is driven by
     * BusinessWithdrawDetailNewAction.
     */
    suspend fun fetchBusinessWithdrawDetailNew(action: BusinessWithdrawDetailNewAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBusinessWithdrawDetailNew(action).awaitHiResponse()

    suspend fun fetchBankTypeList(action: BankTypeListAction): HiResponse<BankCardData?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getBankTypeList(action).awaitHiResponse()

    suspend fun fetchWithdrawAccountType(action: WithdrawAccountTypeAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getWithdrawAccountType(action).awaitHiResponse()

    /**
     * This is the last wrapper; a new endpoint needs a declaration in BalanceApiService plus a
     * matching wrapper here in the same pattern.
     */
    suspend fun fetchWithdrawAccounts(action: WithdrawAccountsAction): HiResponse<MutableMap<String, Any>?> =
        ServiceFactory2.instance.createService(BalanceApiService::class.java)
            .getWithdrawAccounts(action).awaitHiResponse()
}
