/*
 * Loads one page of coupons for a given tab and exposes it through couponList. Every call replaces
 * the LiveData value, with the server's result on success and null on failure, so observers must
 * treat null as the error signal rather than as an empty page.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers

class CouponListModel :ViewModel() {

    val couponList = MutableLiveData<CouponListResult>()

    /**
     * pageIndex goes into the request's start field and tabType into couponTabCode, while the
     * request fixes limit at 10.
     */
    fun loadCouponList(tabType: Int, pageIndex: Int) {
        ServiceFactory2.getService(CouponListService::class.java)
                .getCouponList(CouponListRequest(pageIndex, tabType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<CouponListResult>() {
                    override fun onApiSuccess(data: CouponListResult?) {
                        super.onApiSuccess(data)
                        couponList.value = data
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        couponList.value = null
                    }
                })
    }
}
