/*
 * Fires two security-center requests, an emergency SMS and a call-police record, from
 * viewModelScope. Neither method reads the repository's return value, so callers get no success or
 * failure signal from these calls.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class CallPoliceVm : ViewModel() {

    val callPoliceState = MutableLiveData<ApiState.State>()


    /**
     * Every parameter except journeyType has a default, so callers can pass only the fields they
     * have by name. Each argument is copied onto the request unchanged.
     */
    fun sendSms(
        phone: String = "",
        longAddr: String = "",
        shareUrl: String = "",
        name: String = "",
        from: String = "",
        type: String = "",
        paxJourneyGuid: String = "",
        journeyType: Int,
        lon: String = "",
        lat: String = ""
    ) {
        viewModelScope.launch {
            val request = SCSendEmergencySMSRequest().apply {
                this.phone = phone
                this.longAddr = longAddr
                this.shareUrl = shareUrl
                this.name = name
                this.from = from
                this.type = type
                this.paxJourneyGuid = paxJourneyGuid
                this.journeyType = journeyType
                this.lon = lon
                this.lat = lat
            }
            // The result is dropped. If the ViewModel is cleared while the call is still running,
            // the coroutine is cancelled with viewModelScope.
            SecurityCenterRepository.instance.sendEmergencySms(request)
        }
    }

    fun saveCallPolice(guid: String, type: Int, journeyType: Int) {
        viewModelScope.launch {
            // The arguments are positional, so guid, type and journeyType must follow the
            // constructor's parameter order.
            val request = SaveCallPoliceRequest(guid, type, journeyType)
            SecurityCenterRepository.instance.saveCallPolice(request)
        }
    }
}
