/*
 * Fetches the detail URL list for a page, business line, identity type and money type, and
 * publishes it through the single detailUrls LiveData.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

/**
 * 获取详情Url接口
 *
 */
class DetailUrlVM : ViewModel() {

    val detailUrls = MutableLiveData<List<DetailUrlData>>()

    fun getDetailUrl(pageId: String, bizLineCode: String?, identityType: Int?, moneyType: Int?) {
        viewModelScope.launch {
            val action = GetDetailUrlAction()
            action.fromPage = pageId
            action.bizLineCode = bizLineCode
            action.identityType = identityType
            action.moneyType = moneyType

            val result = BalanceRequestClient.fetchDetailUrl(action)
            if (result.isSuccess) {
                detailUrls.value = result.data
            } else {
                // Failure is signalled only by a null value, since there is no separate state
                // field, so observers must treat null as a failed request.
                detailUrls.value = null
            }
        }
    }

}
