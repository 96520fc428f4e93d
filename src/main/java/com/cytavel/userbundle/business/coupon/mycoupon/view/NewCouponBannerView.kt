package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

/**
 * The ad banner of a coupon list tab: the ad slot the list names by its banner id, shown once it
 * has loaded and hidden when it fails.
 */
class NewCouponBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val adView = HBContainerAdView(context)
    private var bannerId: String? = null

    init {
        addView(adView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        adView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                visibility = VISIBLE
            }

            override fun onAdFailedToLoad(code: Int, msg: String?) {
                super.onAdFailedToLoad(code, msg)
                visibility = GONE
            }
        })
    }

    /** Loads the banner of [bannerId] for the tab [couponTabItem]; the same id is loaded once. */
    fun setupData(bannerId: String?, couponTabItem: CouponTabItem?) {
        if (bannerId.isNullOrBlank() || bannerId == this.bannerId) return
        this.bannerId = bannerId
        adView.setAdUnitId(bannerId)
        adView.setItemRadius(8f)
        adView.loadAd()
    }

    fun release() {
        bannerId = null
        adView.release()
    }
}
