/*
 * Loads withdraw detail info for a record identified by guid, apply number and create date. The
 * loading indicator and the outcome go through state, and the response map goes through
 * detailInfo.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

/**
 * 获取提现详情信息
 *
 */
class WithdrawDetailInfoVM : ViewModel() {

    val detailInfo = MutableLiveData<Map<String, Any?>>()

    val state = MutableLiveData<ApiState.State>()

    fun getWithdrawDetailInfo(guid: String?, applyNo: String?, createDate: String?) {
        // Loading is posted synchronously before the coroutine starts, and it is hidden as soon as
        // the response arrives, before either outcome is posted.
        state.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = WithdrawDetailInfoAction()
            action.guid = guid
            action.applyNo = applyNo
            action.createDate = createDate

            val result = BalanceRequestClient.fetchWithdrawDetailInfo(action)
            state.value = ApiState.hideLoading()
            val isSuccess = result.isSuccess
            if (!isSuccess) {
                detailInfo.value = null
                state.value = ApiState.error(result.code, result.msg.orEmpty())
                return@launch
            }

            // Success is posted before detailInfo changes, the reverse of the failure branch, so a
            // state observer still sees the previous map at that moment.
            state.value = ApiState.success()
            detailInfo.value = result.data
        }
    }
}
