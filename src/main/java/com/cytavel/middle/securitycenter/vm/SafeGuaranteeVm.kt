/*
 * Loads an order's safety guarantee info, reads the recording status and switches sound recording
 * on or off through SecurityCenterRepository. Each request runs in its own coroutine and posts its
 * outcome to one of the MutableLiveData fields. Token errors and other failures go to the shared
 * state field. refreshFlag lets a caller mark the guarantee data as stale, and refreshIfNeeded
 * reloads it and clears the flag.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class SafeGuaranteeVm : ViewModel() {
    /**
     * All three request methods post token and general errors here, so one observer on state
     * catches failures from any of them.
     */
    val state = MutableLiveData<ApiState.State>()
    var guaranteeResult = MutableLiveData<SafeGuaranteeResult>()

    /**
     * Starts as false, so refreshIfNeeded does nothing without force until something sets this to
     * true.
     */
    val refreshFlag = MutableLiveData<Boolean>(false)

    val submitResult = MutableLiveData<SubmitResult>()

    val recordStatus = MutableLiveData<GetRecordStatusResult>()

    /**
     * Detaches the owner's observers from every field. A LiveData field added later must also be
     * added here, or its observers stay attached.
     */
    fun removeObservers(owner: LifecycleOwner) {
        state.removeObservers(owner)
        guaranteeResult.removeObservers(owner)
        refreshFlag.removeObservers(owner)
        submitResult.removeObservers(owner)
        recordStatus.removeObservers(owner)
    }

    fun refreshIfNeeded(orderGuid: String, force: Boolean = false) {
        // A null flag counts as false. For example, with force false and the flag true, the data
        // is reloaded and the flag is reset.
        if (force || refreshFlag.value == true) {
            getSafeGuaranteeInfo(orderGuid)
            // The flag is cleared as soon as the request is launched, not when it finishes, so a
            // failed load does not set it back to true.
            refreshFlag.value = false
        }
    }

    fun getSafeGuaranteeInfo(orderGuid: String) {
        // This request runs in viewModelScope, so clearing the ViewModel cancels it and no result
        // is posted to guaranteeResult afterwards.
        viewModelScope.launch {
            val deferred = SecurityCenterRepository.instance.getSafeGuarantee(SafeGuaranteeRequest(orderGuid))
            // ApiResult.result turns the deferred call into Success, TokenError or another
            // ApiResult, and only the last branch reads code and msg.
            when (val result = ApiResult.result(deferred)) {
                is ApiResult.Success -> {
                    guaranteeResult.value = result.data
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenErrorState()
                }
                else -> {
                    state.value = ApiState.errorState(result.code, result.msg)
                }
            }
        }
    }

    fun getRecordStatus() {
        viewModelScope.launch {
            val deferred = SecurityCenterRepository.instance.getRecordStatus()
            when (val result = ApiResult.result(deferred)) {
                is ApiResult.Success -> {
                    recordStatus.value = result.data
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenErrorState()
                }

                else -> {
                    // Clearing recordStatus lets observers drop stale data on a general failure. A
                    // token error leaves the last value in place.
                    recordStatus.value = null
                    state.value = ApiState.errorState(result.code, result.msg)
                }
            }
        }
    }

    fun submitStatus(orderGuid: String, enable: Boolean) {
        viewModelScope.launch {
            // This return value is matched as an ApiResult directly, without ApiResult.result. The
            // enable argument becomes "1" or "0" in the request.
            val result = SecurityCenterRepository.instance.submitRecord(
                SubmitRecordRequest(
                    "1",
                    orderGuid,
                    if (enable) "1" else "0",
                    "1003"
                )
            )

            when (result) {
                is ApiResult.Success -> {
                    submitResult.value =
                        SubmitResult(success = true, canStopRecord = true, canNotStopMsg = null, enable)
                }

                is ApiResult.TokenError -> {
                    // A token error still posts a SubmitResult with success false, so the screen
                    // always gets an answer before state changes.
                    submitResult.value = SubmitResult(
                        success = false,
                        canStopRecord = true,
                        canNotStopMsg = null,
                        enable
                    )
                    state.value = ApiState.tokenErrorState()
                }

                else -> {
                    // Code 201 counts as success but marks recording as not stoppable. For
                    // example, enable false with code 201 gives success true, canStopRecord false
                    // and the server's message.
                    if (result.code == 201) {
                        submitResult.value = SubmitResult(
                            true, canStopRecord = false, canNotStopMsg = result.msg, enable
                        )
                    } else {
                        submitResult.value = SubmitResult(
                            success = false, canStopRecord = true, canNotStopMsg = result.msg, enable
                        )
                    }
                }
            }
        }
    }

    // Switches sound recording off for the order when the server reports it as authorised.
    fun syncDisableSoundConfig(orderGuid: String?) {
        viewModelScope.launch {
            // Only a success whose soundAuthStatus is "1" sends the "0" request. Any other outcome
            // does nothing, and the submit's result is not read.
            val result = ApiResult.result(SecurityCenterRepository.instance.getRecordStatus())
            if (result is ApiResult.Success) {
                if (result.data?.soundAuthStatus == "1") {
                    SecurityCenterRepository.instance.submitRecord(
                        SubmitRecordRequest("1", orderGuid, "0", "1003")
                    )
                }
            }
        }
    }

    /**
     * soundConfigState repeats the enable argument of submitStatus, so an observer can tell which
     * switch request the result answers.
     */
    class SubmitResult(
        val success: Boolean,
        val canStopRecord: Boolean,
        val canNotStopMsg: String?,
        val soundConfigState: Boolean
    )
}
