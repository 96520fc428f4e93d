/*
 * Fetches the medal share list through MedalApi and publishes it on the main thread via
 * shareListLiveData. Each request's subscription is added to a CompositeDisposable. onCleared
 * clears that composite, so an in-flight request stops delivering once the ViewModel is cleared.
 */
package com.cytavel.userbundle.business.medal.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MedalShareViewModel : ViewModel() {

    var shareListLiveData = MutableLiveData<ArrayList<MedalShareListItem>>()

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun loadShareList() {
        // A new service proxy is created on every call, so repeated calls run independent requests
        // and the last one to succeed sets the value.
        val iProfileService = ServiceFactory2.create(MedalApi::class.java)
        iProfileService.fetchMedalShareList(MedalShareListRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : RichTextEntityDeserializer<ArrayList<MedalShareListItem>>() {
                    override fun onApiSuccess(data: ArrayList<MedalShareListItem>?) {
                        super.onApiSuccess(data)
                        // A null list from the API is posted as is, so observers must accept null.
                        shareListLiveData.value = data
                    }
                })
    }
}
