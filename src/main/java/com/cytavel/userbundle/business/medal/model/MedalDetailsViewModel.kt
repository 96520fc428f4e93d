/*
 * Loads one medal's details through MedalApi and publishes them in LiveData for the UI. init
 * starts the request, and the data is set on the main thread only after the callback reports
 * success.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalDetailRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.gateway.ServiceFactory2

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalDetailsViewModel : ViewModel() {

    private val medalLiveData: MutableLiveData<MedalDetails> = MutableLiveData()
    /**
     * Returns the same MutableLiveData instance as the private field, so observers can write to it
     * as well as read it.
     */
    val medalDetail: MutableLiveData<MedalDetails>
        get() = medalLiveData


    /**
     * Each call sends a new request and no earlier request is cancelled, so the LiveData ends up
     * with whichever success arrives last. userNewId may be null.
     */
    fun init(userNewId: String?, medalId: String) {
        ServiceFactory2.create(MedalApi::class.java).fetchMedalDetail(MedalDetailRequest(userNewId, medalId))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RichTextEntityDeserializer<MedalDetails>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalDetails>) {
                    super.onApiSuccess(hiResponse)
                    // Only the success path is overridden, so after a failure the LiveData keeps
                    // its previous value.
                    medalLiveData.value = hiResponse.data
                }
            })
    }
}
