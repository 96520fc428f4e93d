/*
 * Fetches the grouped list of all coupons and publishes the result through couponAllData for
 * observers on the main thread. Each loadCouponAllList call builds a fresh CouponAllListRequest,
 * so the city and area codes reflect the location at call time. A failed request leaves
 * couponAllData holding whatever value it held before.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers

class CouponAllListModel : ViewModel() {

    val couponAllData = MutableLiveData<CouponAllResult>()

    fun loadCouponAllList() {
        // observeOn moves the callbacks to the main thread, which LiveData's value setter
        // requires.
        ServiceFactory2.getService(CouponListService::class.java)
                .getCouponAllList(CouponAllListRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<CouponAllResult>() {
                    override fun onApiSuccess(data: CouponAllResult?) {
                        super.onApiSuccess(data)
                        couponAllData.value = data
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                    }

                })
    }
}
