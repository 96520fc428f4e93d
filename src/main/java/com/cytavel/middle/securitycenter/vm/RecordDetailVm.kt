/*
 * Backs a record detail screen: it loads the record authorization data and the current record
 * status, and submits the sound-config switch. Results go to separate LiveData fields, while state
 * carries loading, token-error and error states. Each public method launches its own coroutine in
 * viewModelScope, so calls run independently and the one that finishes last sets the value a
 * LiveData holds. Only getPageData and getRecordStatus show and hide loading; submitStatus and
 * syncDisableSoundConfig run without it.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class RecordDetailVm : ViewModel() {

    /**
     * canStopRecord is false only in the code-201 case of submitStatus; soundConfigState echoes
     * the requested enable flag, not a value from the server.
     */
    class SubmitResult(val success: Boolean, val canStopRecord: Boolean, val canNotStopMsg: String?, val soundConfigState: Boolean)

    val state: MutableLiveData<ApiState.State> = MutableLiveData()
    val submitResult: MutableLiveData<SubmitResult> = MutableLiveData()
    val recordAuth: MutableLiveData<RecordAuthResult> = MutableLiveData()
    val recordStatus: MutableLiveData<GetRecordStatusResult> = MutableLiveData()

    fun getPageData(userType: String) {
        viewModelScope.launch {
            state.value = ApiState.showLoadingState()
            val result = ApiResult.result(SecurityCenterRepository.authorizeRecord("1004", userType))
            state.value = ApiState.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    recordAuth.value = result.data
                }
                is ApiResult.TokenError -> {
                    // Non-success results clear recordAuth, so observers see null rather than
                    // stale data.
                    recordAuth.value = null
                    state.value = ApiState.tokenErrorState()
                }
                else -> {
                    recordAuth.value = null
                    state.value = ApiState.errorState(result.code, result.msg)
                }
            }
        }
    }

    fun submitStatus(orderGuid: String?, enable: Boolean) {
        viewModelScope.launch {
            // The flag maps to the request value, e.g. enable=true sends "1" and false sends "0";
            // the scene number is fixed at "1005".
            val soundConfigStatus = if (enable) "1" else "0"
            val result = SecurityCenterRepository.submitRecord(SubmitRecordRequest("1", orderGuid, soundConfigStatus, "1005"))

            when (result) {
                is ApiResult.Success -> {
                    submitResult.value = SubmitResult(true, true, null, enable)
                }
                is ApiResult.TokenError -> {
                    submitResult.value = SubmitResult(false, true, null, enable)
                    state.value = ApiState.tokenErrorState()
                }
                else -> {
                    if (result.code == 201) {
                        // 提交成功，但不可停止录音
                        submitResult.value = SubmitResult(true, false, result.msg, enable)
                    } else {
                        // Other codes report failure with the server message, leaving
                        // canStopRecord true.
                        submitResult.value = SubmitResult(false, true, result.msg, enable)
                    }
                }
            }
        }
    }

    fun getRecordStatus() {
        viewModelScope.launch {
            state.value = ApiState.showLoadingState()
            val result = ApiResult.result(SecurityCenterRepository.getRecordStatus())
            state.value = ApiState.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    recordStatus.value = result.data
                }
                is ApiResult.TokenError -> {
                    // Unlike the other failure branch, a token error leaves recordStatus
                    // untouched, so observers keep the last status they received.
                    state.value = ApiState.tokenErrorState()
                }
                else -> {
                    recordStatus.value = null
                    state.value = ApiState.errorState(result.code, result.msg)
                }
            }
        }
    }

    fun syncDisableSoundConfig(orderGuid: String?) {
        viewModelScope.launch {
            // Runs without a loading state, and any non-success result is ignored.
            val result = ApiResult.result(SecurityCenterRepository.getRecordStatus())
            when (result) {
                is ApiResult.Success -> {
                    // Only when sound authorization is currently "1" does it submit "0" to turn it
                    // off; the result of that submit is not inspected.
                    if (result.data?.soundAuthStatus == "1") {
                        SecurityCenterRepository.submitRecord(SubmitRecordRequest("1", orderGuid, "0", "1005"))
                    }
                }
            }
        }
    }

}
