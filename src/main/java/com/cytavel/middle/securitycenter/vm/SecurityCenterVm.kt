/*
 * Loads the security-center main data for a user type and journey type, then replaces the server
 * status of known setting items with live checks before publishing it. getSecurityCenterData runs
 * in viewModelScope, shows loading around the repository call and, on success, asks the two
 * private suspend checks, each of which makes its own repository request. Observers watch state
 * for loading, error and token-error signals and watch mainResult for the data.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.net.state.LoginHelper
import kotlinx.coroutines.launch

class SecurityCenterVm : androidx.lifecycle.ViewModel() {

    val state = MutableLiveData<ApiState.State?>()

    val mainResult = MutableLiveData<SecurityMainResult?>()

    fun getSecurityCenterData(userType:Int,journeyType:Int) {
        viewModelScope.launch {

            val request = SecurityCenterMainRequest(userType,journeyType)
            state.value = ApiState.showLoadingState()
            val result = SecurityCenterRepository.instance.querySecurityCenterMain(request)
            state.value = ApiState.hideLoadingState()
            when(result) {
                is ApiResult.Success -> {
                    // When a success carries null data, nothing is posted to mainResult and state
                    // stays at the hidden-loading value.
                    result.data?.let {
                        // 根据本地设置情况刷新各设置项的状态
                        it.ecsortSet?.setList?.forEach { item->
                            when(item.type){
                                // Items of other types keep their server status; each matching
                                // item awaits its check one after another inside forEach.
                                1->{ item.status=if (isEmergencyContactsSet()) 1 else 0
                                    }
                                2->{ item.status=if (isAutoShareSet(journeyType)) 1 else 0 }

                            }
                        }
                        mainResult.value = it
                    }
                }
                is ApiResult.Error -> {
                    state.value = ApiState.errorState(result.code, result.msg)
                    // Clearing the data on error drops anything shown before, while TokenError
                    // below leaves mainResult untouched.
                    mainResult.value = null
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenErrorState()
                }

            }
        }
    }


    //是否设置紧急联系人
    private suspend fun isEmergencyContactsSet():Boolean{
        // A logged-out user counts as not set, and no request is made.
        if (LoginHelper.isLoggedIn().not()) {
            return false
        }
        var emergencyContactRes=SecurityCenterRepository.instance.getEmergencyContacts()
        when(emergencyContactRes){
            is ApiResult.Success->{
                // An error, a token error or null data falls through to false.
                emergencyContactRes.data?.let { return EmergencyContactRequest.getEmergencyContactList(it).size>0 }
            }
        }
        return  false
    }

    //是否设置行程分享
    private suspend fun isAutoShareSet(autocode:Int):Boolean{
        if (LoginHelper.isLoggedIn().not()) {
            return false
        }
        var autoShareInfoRes=SecurityCenterRepository.instance.getAutoShareInfo(autocode)
        when(autoShareInfoRes){
            is ApiResult.Success->{
                autoShareInfoRes.data?.let {
                    // Either flag counts, so crossStatus 0 with innerStatus 1 gives true.
                    return it.crossStatus==1|| it.innerStatus==1
                }

            }
        }
        return false
    }


}
