/*
 * Requests the withdraw detail for a business line, money type and identity type on
 * viewModelScope. The response map goes to withdrawInfo and the outcome goes to withdrawState.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BusinessWithdrawDetailNewAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

/**
 * 提现主页面请求接口的ViewModel
 *
 */
class BusinessWithdrawMainVM : ViewModel() {

    val withdrawState = MutableLiveData<ApiState.State>()

    val withdrawInfo = MutableLiveData<Map<String, Any?>>()

    fun getWithdrawInfo(bizLineCode: String?, moneyType: Int?, identityType: Int?) {
        viewModelScope.launch {
            val instance = BusinessWithdrawDetailNewAction()
            instance.bizLineCode = bizLineCode
            instance.moneyType = moneyType
            instance.identityType = identityType

            val result = BalanceRequestClient.fetchBusinessWithdrawDetailNew(instance)
            // On success the map is stored before withdrawState turns to success, so a state
            // observer finds withdrawInfo already filled. On failure withdrawInfo keeps its
            // previous value.
            if (result.isSuccess) {
                withdrawInfo.value = result.data
                withdrawState.value = ApiState.success()
            } else {
                val errorMsg = result.msg.orEmpty()
                // When the request failed with an exception, the error code is reported as -1
                // instead of result.code.
                if (result.exception) {
                    withdrawState.value = ApiState.error(-1, errorMsg)
                } else {
                    withdrawState.value = ApiState.error(result.code, errorMsg)
                }
            }
        }
    }
}
