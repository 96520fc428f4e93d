/*
 * Sends auto-share setting updates and loads auto-share info through SecurityCenterRepository, and
 * exposes the outcomes as LiveData. Each public method launches a coroutine in viewModelScope and
 * maps the returned ApiResult onto updateSuccess, autoShareInfo or autoShareState. Both methods
 * write their failures to the same two fields, updateSuccess and autoShareState.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class AutoShareVm : ViewModel() {

    /**
     * Receives error and token-error states from both methods; successful calls write nothing
     * here.
     */
    val autoShareState = MutableLiveData<ApiState.State>()
    val updateSuccess = MutableLiveData<Boolean>()
    val autoShareInfo = MutableLiveData<AutoShareInfoResult>()

    /**
     * isInner chooses which half of the request is filled: the inner fields when true, the cross
     * fields when false. The other half keeps whatever UpdateAutoShareRequest starts with.
     */
    fun updateAutoShare(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val request = UpdateAutoShareRequest().apply {
                if (isInner) {
                    this.innerStatus = status
                    this.innerStartTime = startTime
                    this.innerEndTime = endTime
                } else {
                    this.crossStatus = status
                    this.crossStartTime = startTime
                    this.crossEndTime = endTime
                }
            }
            val result = SecurityCenterRepository.instance.updateAutoShare(request)
            when (result) {
                is ApiResult.Success -> {
                    updateSuccess.value = true
                }
                is ApiResult.Error -> {
                    updateSuccess.value = false
                    autoShareState.value = ApiState.errorState(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    updateSuccess.value = false
                    autoShareState.value = ApiState.tokenErrorState()
                }
            }
        }
    }

    fun loadAutoShareInfo(journeyType: Int) {
        viewModelScope.launch {
            val result = SecurityCenterRepository.instance.getAutoShareInfo(journeyType)
            when (result) {
                is ApiResult.Success -> {
                    // A Success whose data is null leaves the previous autoShareInfo value in
                    // place, so observers get no new value.
                    result.data?.let { autoShareInfo.value = it }
                }
                is ApiResult.Error -> {
                    // A failed load also posts false to updateSuccess, so an observer of that
                    // field fires on load failures as well as on update failures.
                    updateSuccess.value = false
                    autoShareState.value = ApiState.errorState(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    updateSuccess.value = false
                    autoShareState.value = ApiState.tokenErrorState()
                }
            }
        }
    }
}
