/*
 * Loads the tab definitions and the bottom-button configuration for the coupon screen, each into
 * its own LiveData for the view to observe. The two loads are independent and can be called in
 * either order, and each callback runs on the main thread. When the tab request fails, observers
 * still receive a one-element list holding a local fallback tab, so a failure still yields one tab
 * to show.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers

class CouponTabModel : ViewModel() {
    val couponTabItems = MutableLiveData<ArrayList<CouponTabItem>>()
    private val buttons = MutableLiveData<CouponBottomButton>()
    val newCouponBottomButton = MutableLiveData<List<CACBottomButtonItem>>()
    /**
     * Fallback tab used only by loadTabItem on failure; its code 100 matches the default
     * couponTabCode in CouponListRequest and NewCouponListRequest.
     */
    private val couponTabItem = CouponTabItem("全部券", 100)

    fun loadTabItem() {
        ServiceFactory2.getService(CouponListService::class.java)
                .getTabItem(TabItemRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<ArrayList<CouponTabItem>>() {
                    override fun onApiSuccess(data: ArrayList<CouponTabItem>?) {
                        super.onApiSuccess(data)
                        // The server's list is published unchanged, so null or empty data reaches
                        // observers as is; only the failure path substitutes the fallback tab.
                        couponTabItems.value = data
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        couponTabItems.value = arrayListOf(
                                couponTabItem
                        )
                    }
                })
    }

    fun loadNewCouponBottomButton() {
        ServiceFactory2.getService(CouponListService::class.java)
                .getNewBottomButtons(NewCACBottomButtonRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<List<CACBottomButtonItem>>() {
                    override fun onApiSuccess(data: List<CACBottomButtonItem>?) {
                        super.onApiSuccess(data)
                        newCouponBottomButton.value = data
                    }

                    // On failure newCouponBottomButton is left untouched, so observers keep the
                    // previous buttons or none.
                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                    }
                })
    }
}
