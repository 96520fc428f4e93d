/*
 * Submits a record authorization request and turns the outcome into two LiveData streams:
 * authState for loading and token-error states, and authResult for whether authorization was
 * granted. submitAuth shows loading, checks for a login token, then launches a coroutine in
 * viewModelScope that calls the repository, hides loading and posts an AuthResult. The caller's
 * needFinish and needToast flags pass through unchanged.
 */
package com.cytavel.middle.securitycenter.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class RecordAuthVm : ViewModel() {

    /**
     * needToast defaults to true, as in submitAuth, so callers that omit it get a result that asks
     * for a toast.
     */
    class AuthResult(val auth: Boolean, val needFinish: Boolean, val needToast: Boolean = true)

    val authState: MutableLiveData<ApiState.State> = MutableLiveData()
    val authResult: MutableLiveData<AuthResult> = MutableLiveData()

    fun submitAuth(sceneNo: String?, orderGuid: String?, soundConfigStatus: String, needFinish: Boolean, needToast: Boolean = true) {
        authState.value = ApiState.showLoadingState()

        // No login token: report a token error without calling the server
        if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getToken())) {
            // This replaces the loading state posted just above; on this path no hide-loading
            // state follows and authResult is not posted.
            authState.value = ApiState.tokenErrorState()
            return
        }
        viewModelScope.launch {
            val result = SecurityCenterRepository.submitRecord(SubmitRecordRequest("1", orderGuid, soundConfigStatus, sceneNo ?: ""))
            authState.value = ApiState.hideLoadingState()

            when (result) {
                is ApiResult.Success -> {
                    // A success with null data counts as not authorized, e.g. data null gives
                    // AuthResult(false, needFinish, needToast).
                    authResult.value = AuthResult(result.data ?: false, needFinish, needToast)
                }
                is ApiResult.TokenError -> {
                    authResult.value = AuthResult(false, needFinish, needToast)
                    authState.value = ApiState.tokenErrorState()
                }
                is ApiResult.Error -> {
                    authResult.value = AuthResult(false, needFinish, needToast)
                }
                else -> {
                    authResult.value = AuthResult(false, needFinish, needToast)
                }
            }
        }
    }

}
