/*
 * Loads and saves the coupon sort rule through SortRuleApi as suspend calls. getSortRuleBean
 * publishes a successful fetch into sortRuleLiveData for observers. upDateSortRule sends the
 * expiring-priority flag with the ordered rule types and returns only whether it succeeded.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.wallet.withhold.couponsort.api.SortRuleApi
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import com.cytavel.userbundle.gateway.ServiceFactory2

/**
 * Description :券排序
 */
class SortRuleViewModel : ViewModel() {

    /**
     * Keeps its previous value after a failed fetch, and may hold null if a successful response
     * has no data.
     */
    val sortRuleLiveData = MutableLiveData<SortRuleBean?>()

    suspend fun getSortRuleBean() {
        val result = ServiceFactory2.create(SortRuleApi::class.java)
                .fetchSortRule(SortRuleGetRequest())
                .awaitHiResponse()
        if(result.isSuccess){
            // Setting value directly requires the calling coroutine to be on the main thread.
            sortRuleLiveData.value = result.data
        }
    }

    suspend fun upDateSortRule(userExpiringPriority: Boolean, ruleTypes: List<Int>): Boolean {
        val result = ServiceFactory2.create(SortRuleApi::class.java)
                .updateSortRule(SortRuleUpdateRequest(userExpiringPriority, ruleTypes))
                .awaitHiResponse()
        return result.isSuccess
    }

}
