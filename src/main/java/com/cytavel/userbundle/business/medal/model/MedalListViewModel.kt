/*
 * Backs the medal list screen with two independent MedalApi requests: the medal list for a given
 * user and the info for the medal dialog. Each result is set on its own LiveData on the main
 * thread after success. The two requests share no state and can be started in any order.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalDialogInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import com.cytavel.userbundle.gateway.ServiceFactory2

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalListViewModel : ViewModel() {

    private val medalListLiveData: MutableLiveData<MedalList> = MutableLiveData()
    val medalInfo: MutableLiveData<MedalList>
        get() = medalListLiveData


    /**
     * customerUserId may be null and is passed into the request unchanged. Each call fires a
     * separate request.
     */
    fun initMedalInfo(customerUserId: String?) {
        ServiceFactory2.create(MedalApi::class.java).fetchMedalList(MedalListRequest(customerUserId))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RichTextEntityDeserializer<MedalList>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalList>) {
                    super.onApiSuccess(hiResponse)
                    // A failure leaves medalInfo unchanged, because only the success path is
                    // overridden.
                    medalListLiveData.value = hiResponse.data
                }
            })
    }

    private val medalDialogLiveData: MutableLiveData<MedalDialogInfo> = MutableLiveData()
    /**
     * Like medalInfo, this exposes the writable instance itself.
     */
    val medalDialogInfo: MutableLiveData<MedalDialogInfo>
        get() = medalDialogLiveData

    /**
     * The request takes no arguments, so the dialog info does not depend on any user id passed in
     * from here.
     */
    fun initMedalDialogInfo() {
        ServiceFactory2.create(MedalApi::class.java).fetchMedalDialogInfo(MedalDialogInfoRequest())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RichTextEntityDeserializer<MedalDialogInfo>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalDialogInfo>) {
                    super.onApiSuccess(hiResponse)
                    medalDialogLiveData.value = hiResponse.data
                }
            })
    }
}
