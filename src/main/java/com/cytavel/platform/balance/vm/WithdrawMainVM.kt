/*
 * Fetches withdraw details on the view model's scope for each loadWithdrawInfo call and publishes
 * the result through two LiveData fields. Info is set only on success and before state, so
 * observers of state can read info once state reports success.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawDetailNewAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class WithdrawMainVM : ViewModel() {

    val state = MutableLiveData<ApiState.State>()
    val info = MutableLiveData<Map<String, Any?>>()

    fun loadWithdrawInfo() {
        viewModelScope.launch {
            val response = BalanceRequestClient.fetchWithdrawDetailNew(WithdrawDetailNewAction())
            if (response.isSuccess) {
                info.value = response.data
                state.value = ApiState.success()
            } else {
                // A failure caused by an exception reports code -1 instead of the response code.
                if (response.exception) {
                    state.value = ApiState.error(-1, response.msg.orEmpty())
                } else {
                    state.value = ApiState.error(response.code, response.msg.orEmpty())
                }
            }
        }
    }

}
