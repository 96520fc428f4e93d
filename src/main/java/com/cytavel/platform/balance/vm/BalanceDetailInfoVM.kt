/*
 * Fetches the detail of one balance record and publishes it through stateLiveData and
 * dataLiveData. The call follows the same order as AddWithdrawAccountVM: showLoading, the request
 * in viewModelScope, hideLoading, then error with a cleared map or success with the response map.
 * The request action depends on whether bizLineCode is present. Clearing the ViewModel cancels an
 * unfinished request.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class BalanceDetailInfoVM : ViewModel() {

    val stateLiveData = MutableLiveData<ApiState.State>()
    /**
     * The map itself is nullable and becomes null after a failed load, while its values are
     * non-null by type.
     */
    val dataLiveData = MutableLiveData<Map<String, Any>?>()

    //*****************************************************************************************
    //                              网络请求
    //*****************************************************************************************
    /**
     * 加载余额统一明细详情信息
     */
    fun loadBalanceDetailInfo(
        bizLineCode: String?,
        guid: String?,
        applyNo: String?,
        createDate: String?,
        direction: Int?
    ) {
        stateLiveData.value = ApiState.showLoading()
        viewModelScope.launch {
            // guid, applyNo, createDate and direction are copied as given, even when null, on both
            // action paths.
            val action = BalanceDetailInfoAction()
            action.guid = guid
            action.applyNo = applyNo
            action.createDate = createDate
            action.direction = direction

            // Null or empty bizLineCode uses the unified detail action; any other value queries that
            // single business line, and only then is bizLineCode sent.
            if (bizLineCode.isNullOrEmpty()) {
                action.action = "account.balance.detail"
            } else {
                action.action = "account.single.balance.detail"
                action.bizLineCode = bizLineCode
            }

            val rsp = BalanceRequestClient.fetchBalanceDetailInfo(action)

            // 隐藏loading框
            stateLiveData.value = ApiState.hideLoading()

            // The map is cleared before the error is posted, so an observer reacting to the error
            // no longer finds a record from an earlier load.
            if (!rsp.isSuccess) {
                dataLiveData.value = null
                stateLiveData.value = ApiState.error(rsp.code, rsp.msg ?: "")
                return@launch
            }

            // Success is posted before the data, so state observers run while dataLiveData still
            // holds the previous value.
            stateLiveData.value = ApiState.success()
            dataLiveData.value = rsp.data
        }
    }

}
