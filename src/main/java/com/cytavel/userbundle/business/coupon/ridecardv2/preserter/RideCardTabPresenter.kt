/*
 * Loads the ride-card tab list and the bottom buttons from the card service and passes each result
 * to the view. Each load method launches a coroutine on the presenter's scope. The request runs on
 * the IO dispatcher, then control switches to the main dispatcher before the view is called. An
 * unsuccessful response or a thrown exception still ends in a view call with a fallback: one
 * default tab or an empty button list. The two loads run independently and can be called in either
 * order.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.net.CardApi
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardTabsRequest
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.RideCardTabContract.RideCardTabView
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RideCardTabPresenter(context: Context, val view: RideCardTabView) :
    BasePresenter(context, view), RideCardTabContract {
    /**
     * Fallback tab used when tab loading fails or returns no data; each fallback wraps it in a new
     * one-element list.
     */
    private val defaultTab = CardTabItem("全部", 100)

    override fun loadTabs() {
        // The network call runs off the main thread, and every view update below switches back to
        // Main.
        coroutine.launch(Dispatchers.IO) {
            try {
                // 发起请求
                val response = ServiceFactory2.getService(CardApi::class.java)
                    .fetchCardTabs(NewCardTabsRequest())
                    .awaitHiResponse()
                withContext(Dispatchers.Main) {
                    if (response.isSuccess && response.data != null) {
                        // The null check in the same condition makes this non-null assertion hold.
                        view.showTabs(response.data!!)
                    } else {
                        // 切换到主线程刷新 UI
                        view.showTabs(arrayListOf(defaultTab))
                    }
                }
            } catch (e: Exception) {
                // A thrown exception, such as a network error, falls back the same way as an
                // unsuccessful response.
                withContext(Dispatchers.Main) {
                    view.showTabs(arrayListOf(defaultTab))
                }
            }
        }
    }

    override fun loadBottomButtons() {
        coroutine.launch(Dispatchers.IO) {
            try {
                // 发起请求
                val response = ServiceFactory2.getService(CardApi::class.java)
                    .fetchBottomButtons(NewCACBottomButtonRequest())
                    .awaitHiResponse()
                withContext(Dispatchers.Main) {
                    // On success, the data goes to the view as returned, without the null check
                    // that loadTabs applies.
                    if (response.isSuccess) {
                        // 切换到主线程刷新 UI
                        view.showBottomButtons(response.data)
                    } else {
                        // 切换到主线程刷新 UI
                        view.showBottomButtons(arrayListOf())
                    }
                }
            } catch (e: Exception) {
                // An exception ends with an empty list, so the view still receives a call on
                // failure.
                withContext(Dispatchers.Main) {
                    view.showBottomButtons(arrayListOf())
                }
            }
        }
    }
}
