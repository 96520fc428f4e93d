/*
 * Shows a coupon ad carousel whose row exists only after its ad loads. The first onDataRefresh
 * inflates the banner layout, sets the carousel's indicator colours and event listener, and starts
 * loadAdAndCache; refresh() loads again. The listener's load result sets couponCount to 1 or 0,
 * which getItemCount returns, and calls show(). onCreateViewHolder hands out the prebuilt banner
 * view, so binding has nothing to do, and onDestroy releases the container and the view.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.ui.widget.HMUIToast

internal class CouponBannerModule : LegoPage() {
    /**
     * Null until the first ad result, and read as 0 rows until then.
     */
    private var couponCount: Int? = null
    private var bannerView: View? = null
    private var adContainer: HBContainerAdView? = null

    override fun getItemCount(): Int {
        return couponCount ?: 0
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View when the banner has not been inflated, for example after
        // onDestroy cleared it.
        val view = bannerView ?: View(context)
        return SimpleViewHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Inflation runs once per container; if the layout lacks coupon_container, adContainer
        // stays null and every refresh inflates again.
        if (adContainer == null) {
            inflateBanner()
        }
    }

    override fun refresh() {
        super.refresh()
        // Does nothing before the first data refresh has created the container.
        adContainer?.loadAdAndCache()
    }

    private fun inflateBanner() {
        bannerView = LayoutInflater.from(context).inflate(R.layout.user_wallet_coupon_banner_card, parent, false)
        bannerView?.apply {
            //获取优惠券轮播容器
            val couponContainer = findViewById<HBContainerAdView>(R.id.coupon_container)
            val couponLayout = findViewById<LinearLayout>(R.id.user_wallet_coupon_ll)

            couponContainer?.let { adContainer ->
                //更改选中与未选中指示点颜色

                val configInstance = HBContainerAdView.IndicatorConfig(adContainer.context)
                configInstance.selectedIndicatorColor = Color.parseColor("#0088FF")
                // The eight-digit form is parsed with alpha first, so the unselected dots are
                // partly transparent.
                configInstance.unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
                adContainer.indicatorConfig = configInstance

                // Kept in the field so refresh() and onDestroy reach this same container.
                this@CouponBannerModule.adContainer = adContainer
                adContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        if (isActivityDestroyed()) return

                        adContainer.visible()
                        couponLayout.visible()
                        // One row once an ad is shown; show() is called only after the count has
                        // changed.
                        couponCount = 1
                        show()
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        if (isActivityDestroyed()) return

                        adContainer.gone()
                        couponLayout.gone()
                        couponCount = 0
                        show()
                    }

                    // Reports the result of claiming through the ad with a success or failure
                    // toast, using the container's context.
                    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                        super.onAdInteractiveResult(adapter)
                        adContainer.context?.let { ctx ->
                            if (adapter.isSuccess) {
                                HMUIToast.toast(ctx, "领取成功，可在钱包页-优惠券中查看")
                            } else {
                                HMUIToast.toast(ctx, "领取失败")
                            }
                        }
                    }
                })
                        .loadAdAndCache()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the container before dropping the references, so a later refresh() does nothing
        // until the next data refresh inflates a new banner.
        adContainer?.onDestroy()
        adContainer = null
        bannerView = null
    }

    private fun isActivityDestroyed(): Boolean {
        val activity = context as? Activity
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackClaimCouponExpose()
    }

    /**
     * 展示
     */
    private fun trackClaimCouponExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_claimCoupon", "app_wallet_new_claimCoupon", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }
}
