/*
 * Fetches pages of cards for the view: refreshCards restarts at page 1 and shows either the result
 * or the empty state, while loadMoreCards requests the next page and appends it. Both run the
 * network call on the IO dispatcher and switch to the main dispatcher before touching the view.
 * The pageIndex counter is shared by both paths. Load-more advances it before the request and
 * steps it back on failure, so a retry asks for the same page.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.coupon.ridecardv2.net.CardApi
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardListRequest
import com.cytavel.userbundle.gateway.ServiceFactory2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewCardListPresenter(context: Context, val view: NewCardListContract.NewCardListView) :
    BasePresenter(context, view), NewCardListContract {
    /**
     * Page most recently requested: 1 after a refresh, then 2, 3 and so on as load-more calls are
     * made.
     */
    private var pageIndex = 1

    override fun refreshCards(status: Int, businessType: Int, filterBusinessTypes: List<Int?>?) {
        coroutine.launch(Dispatchers.IO) {
            try {
                // Reset before the request is built so a refresh always asks for the first page,
                // even after several load-more calls.
                pageIndex = 1
                val api = ServiceFactory2.getService(CardApi::class.java)
                val request = NewCardListRequest()
                request.cardStatus = status
                request.pageIndex = pageIndex
                request.businessType = businessType
                request.filterBusinessTypes = filterBusinessTypes
                val response = api.fetchCardList(request).awaitHiResponse()
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    // A successful response with null data is treated like a failure and shows the
                    // empty state.
                    if (response.isSuccess && response.data != null) {
                        view.showCards(response.data)
                    } else {
                        view.showEmpty()
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while fetching also ends loading and shows the empty state,
                // not an error message.
                withContext(Dispatchers.Main) {
                    e.printStackTrace()
                    view.hideLoading()
                    view.showEmpty()
                }
            }
        }
    }

    override fun loadMoreCards(status: Int, businessType: Int, filterBusinessTypes: List<Int?>?) {
        coroutine.launch(Dispatchers.IO) {
            try {
                // Incremented before the call, so after a refresh at page 1 this requests page 2.
                pageIndex++
                val api = ServiceFactory2.getService(CardApi::class.java)
                val request = NewCardListRequest()
                request.cardStatus = status
                request.pageIndex = pageIndex
                request.businessType = businessType
                request.filterBusinessTypes = filterBusinessTypes
                val response = api.fetchCardList(request).awaitHiResponse()
                withContext(Dispatchers.Main) {
                    // Unlike refresh, a successful response is passed to appendCards even when its
                    // data is null.
                    if (response.isSuccess) {
                        view.appendCards(response.data)
                    } else {
                        view.setLoadMoreError(true)
                        // step back so the same page is requested again next time
                        pageIndex--
                    }
                }
            } catch (e: Exception) {
                // Same rollback as a failed response: page 2 goes back to 1, so the next load-more
                // requests page 2 again.
                withContext(Dispatchers.Main) {
                    e.printStackTrace()
                    view.setLoadMoreError(true)
                    pageIndex--
                }
            }
        }
    }
}
