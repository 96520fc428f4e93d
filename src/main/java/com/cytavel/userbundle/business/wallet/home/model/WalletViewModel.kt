/*
 * Holds the wallet coupon data that screens observe. getCacheWalletCoupon publishes the last JSON
 * saved under "wallet_coupon_list". refreshWalletCoupon fetches fresh data, overwrites that same
 * preference and publishes the result, so calling the cache read first shows old data until the
 * refresh lands.
 */
package com.cytavel.userbundle.business.wallet.home.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class WalletViewModel : ViewModel() {
    companion object {
        private const val WALLET_COUPON_LIST = "wallet_coupon_list"
    }

    private var walletCouponLiveData = MutableLiveData<WalletCoupon>()
    /**
     * Observers get this read-only view, and only this class can post values.
     */
    val couponListLiveData: LiveData<WalletCoupon> = walletCouponLiveData

    /**
     * 从缓存获取优惠券
     */
    fun getCacheWalletCoupon() {
        val cache: String by Preference(WALLET_COUPON_LIST, "")
        // When parsing yields null, nothing is posted and observers keep their current value.
        val walletCoupon = JsonUtils.fromJson(cache, WalletCoupon::class.java) ?: return
        walletCouponLiveData.value = walletCoupon
    }

    /**
     * 刷新优惠券
     */
    fun refreshWalletCoupon() {
        viewModelScope.launch {
            val response = ServiceFactory2.get(WalletService::class.java).getWalletCouponListInfo(WalletCouponRequest()).awaitHiResponse()
            // A failed response leaves both the cache and the LiveData unchanged.
            if (response.isSuccess) {
                var cache: String by Preference(WALLET_COUPON_LIST, "")
                // The cache is written only when serialization succeeds, but the LiveData is
                // updated either way; viewModelScope runs on the main thread, so setting value
                // directly is allowed.
                JsonUtils.toJson(response.data)?.let { cache = it }
                walletCouponLiveData.value = response.data
            }
        }
    }
}
