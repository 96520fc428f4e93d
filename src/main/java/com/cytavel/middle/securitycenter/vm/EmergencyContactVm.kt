/*
 * Loads and saves the user's emergency contacts through SecurityCenterRepository and reports
 * progress through LiveData. Both methods post a show-loading state, wait for the repository, and
 * post hide-loading before they inspect the result. They then publish the outcome. On failure the
 * error state is posted after hide-loading, so it is the last value that emergencyState observers
 * see.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class EmergencyContactVm : ViewModel() {

    /**
     * A failing call posts three values here, in this order: show-loading, hide-loading, then an
     * error or token-error state.
     */
    val emergencyState = MutableLiveData<ApiState.State>()
    val emergencyContacts = MutableLiveData<ArrayList<EmergencyContact>>()
    val contactsSaved = MutableLiveData<Boolean>()

    fun loadEmergencyContacts() {
        viewModelScope.launch {
            emergencyState.value = ApiState.showLoadingState()
            val result = SecurityCenterRepository.instance.getEmergencyContacts()
            emergencyState.value = ApiState.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    val content = result.data
                    if (content != null) {
                        // EmergencyContactRequest converts the raw data into a contact list. A
                        // null payload leaves the previous list untouched.
                        emergencyContacts.value = EmergencyContactRequest.getEmergencyContactList(content)
                    }
                }
                is ApiResult.Error -> {
                    emergencyState.value = ApiState.errorState(result.code, result.msg)
                    // An empty list replaces any earlier list. A TokenError, by contrast, leaves
                    // emergencyContacts unchanged.
                    emergencyContacts.value = arrayListOf()
                }
                is ApiResult.TokenError -> {
                    emergencyState.value = ApiState.tokenErrorState()
                }
            }
        }
    }

    /**
     * contacts is passed to the repository as given, including null. contactsSaved gets true only
     * on Success and false for both kinds of failure.
     */
    fun updateEmergencyContacts(contacts: String?) {
        viewModelScope.launch {
            emergencyState.value = ApiState.showLoadingState()
            val result = SecurityCenterRepository.instance.updateEmergencyContacts(contacts)
            emergencyState.value = ApiState.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    contactsSaved.value = true
                }
                is ApiResult.Error -> {
                    contactsSaved.value = false
                    emergencyState.value = ApiState.errorState(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    contactsSaved.value = false
                    emergencyState.value = ApiState.tokenErrorState()
                }
            }
        }
    }
}
