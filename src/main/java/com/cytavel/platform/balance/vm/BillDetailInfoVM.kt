/*
 * Fetches one bill's detail by trade number and finish time through BalanceRequestClient and
 * publishes it as an untyped map in detailInfo. The state LiveData shows loading, then hides it,
 * then reports error or success.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class BillDetailInfoVM : ViewModel() {

    val detailInfo = MutableLiveData<Map<String, Any>?>()
    val state = MutableLiveData<ApiState.State>()

    fun loadBillDetailInfo(finishTime: String?, fundTradeNo: String?) {
        state.value = ApiState.showLoading()

        viewModelScope.launch {
            val response = BalanceRequestClient.fetchBillDetailInfo(BillDetailInfoAction().apply {
                this.fundTradeNo = fundTradeNo
                this.finishTime = finishTime
            })

            state.value = ApiState.hideLoading()

            if (!response.isSuccess) {
                // Cleared before the error state is set, so an observer reacting to the error
                // finds no earlier detail.
                detailInfo.value = null
                state.value = ApiState.error(response.code, response.msg ?: "")
                return@launch
            } else {
                // Success is set before the data, so a state observer runs while detailInfo still
                // holds the earlier value.
                state.value = ApiState.success()
                detailInfo.value = response.data
            }
        }
    }
}
