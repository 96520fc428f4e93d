/*
 * Fetches the ways a withdrawal account can be added and reports the result through two LiveData
 * fields. stateLiveData moves through showLoading, hideLoading, then either error or success,
 * while dataLiveData receives the response map, or null on failure. Each call starts a new
 * coroutine in viewModelScope, so the request is cancelled when the ViewModel is cleared, and
 * overlapping calls are not merged.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

class AddWithdrawAccountVM : ViewModel() {


    val stateLiveData = MutableLiveData<ApiState.State>()
    val dataLiveData = MutableLiveData<Map<String, Any?>>()


    //*****************************************************************************************
    //                              网络请求
    //*****************************************************************************************
    /**
     * 加载提现账户添加方式列表
     */
    fun loadWithdrawAccountTypeList() {
        // setValue is used, so this must be called on the main thread; viewModelScope runs on the
        // main dispatcher, so the later assignments are too.
        stateLiveData.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = WithdrawAccountTypeAction()

            val rsp = BalanceRequestClient.fetchWithdrawAccountType(action)


            // 隐藏loading框
            stateLiveData.value = ApiState.hideLoading()

            if (!rsp.isSuccess) {
                dataLiveData.value = null
                stateLiveData.value = ApiState.error(rsp.code, rsp.msg ?: "")
                return@launch
            }

            stateLiveData.value = ApiState.success()
            dataLiveData.value = rsp.data
        }
    }

}
