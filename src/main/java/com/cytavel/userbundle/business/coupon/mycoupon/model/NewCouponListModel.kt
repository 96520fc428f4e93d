/*
 * Loads one page of the user's coupons filtered by status, tab, sort and filter options,
 * publishing successes through newCouponList and failures through an optional RequestCallback.
 * Before publishing, it stamps the requested page index onto the result and copies the list-level
 * styleUrl onto each coupon, so consumers can read both from the result alone. Failures do not
 * touch the LiveData, so the last published page stays visible.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers

class NewCouponListModel : ViewModel() {
    /**
     * Held until replaced; after setCallback(null), failures produce no notification from this
     * class.
     */
    private var callback: RequestCallback? = null

    fun setCallback(callback: RequestCallback?) {
        this.callback = callback
    }

    interface RequestCallback {
        fun requestErrorCallback()
    }

    val newCouponList = MutableLiveData<NewCouponListResult>()

    fun loadNewCouponList(couponStatus: Int,
                          couponTabCode: Int?,
                          sortTypeList: List<String>?,
                          filterTypeList: List<String>?,
                          pageIndex :Int) {
        ServiceFactory2.getService(CouponListService::class.java)
                .getNewCouponList(NewCouponListRequest(couponStatus = couponStatus, couponTabCode = couponTabCode, sortTypeList = sortTypeList, filterTypeList = filterTypeList, pageIndex = pageIndex))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<NewCouponListResult>() {
                    override fun onApiSuccess(data: NewCouponListResult?) {
                        super.onApiSuccess(data)
                        // Records the pageIndex captured by this call, so a result for page 3
                        // carries curPageIndex 3 even if responses for pages 2 and 3 arrive out of
                        // order.
                        data?.curPageIndex = pageIndex
                        val list = data?.myUserCouponDTOList
                        val styleUrl = data?.styleUrl
                        // Copy the list-level style URL onto every coupon
                        if (list != null && list.isNotEmpty() && styleUrl != null && styleUrl.isNotBlank()) {
                            // Overwrites any per-item styleUrl; a null or blank list-level URL
                            // leaves the items' own values in place.
                            list.forEach {
                                it.styleUrl = styleUrl
                            }
                        }
                        newCouponList.value = data
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        callback?.requestErrorCallback()
                    }
                })
    }
}
