/*
 * Loads the feedback business list and hands it to the view with the requested type marked
 * selected. showBusinessType calls fetchBusinessList, which launches on the presenter's coroutine
 * scope, sends a GetBusinessRequest through FeedBackService and awaits the response. A failed
 * response or null data leads to no view call here.
 */
package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class FeedBackBusinessPresenter(context: Context, var view: FeedBackBusinessContract.FeedBackBusinessView) :
    TokenInvalidPresenter(context, view), FeedBackBusinessContract {

    override fun showBusinessType(type: Int) {
        fetchBusinessList(type)
    }

    private fun fetchBusinessList(type: Int) {
        coroutine.launch {
            val feedbackService = ServiceFactory2.create(FeedBackService::class.java)
            val request = GetBusinessRequest()
            val hiResponse = feedbackService.getBusiness(request).awaitHiResponseWithCallback(this@FeedBackBusinessPresenter)
            if (hiResponse.isSuccess) {
                hiResponse.data?.let { data ->
                    // Mark the entry of the requested type as selected
                    val list = data.map {
                        // Entries are changed in place and no flag is cleared, so with type 3
                        // every type-3 entry becomes selected while other entries keep the flag
                        // they arrived with.
                        if (it.type == type) it.select = true
                        return@map it
                    }
                    view.showBusinessList(list)
                }
            }
        }
    }

}
