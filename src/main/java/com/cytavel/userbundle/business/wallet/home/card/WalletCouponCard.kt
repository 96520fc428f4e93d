/*
 * Shows one wallet coupon item in a LegoPage list. On each data refresh it parses the modules on
 * an IO coroutine and takes the "coupon" module. A successful response is turned into a
 * WalletCoupon, and show then runs on the main thread to redraw. Binding fills the NewCouponView
 * from that WalletCoupon and registers this card as the view's click listener. Each click is
 * tracked and then routed to a page or URL.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.parse.ModuleParser
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.url.JourneyUrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletCouponCard : LegoPage(), Observer<Any?>, NewCouponView.OnClickListener {
    /**
     * Created on first use and cancelled in onDestroy, so a refresh still running after
     * destruction does not reach show.
     */
    private val coroutine: ScopeHolder by lazy { ScopeHolder() }

    /**
     * Written on the IO coroutine and read during binding on the main thread; stays null until the
     * first successful coupon response.
     */
    private var walletCoupon: WalletCoupon? = null

    override fun onChanged(actionEvent: Any?) {
        onActionEvent(actionEvent as ActionEvent?)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Sends page events through onChanged so they reach onActionEvent.
        eventObserver = Observer<ActionEvent> { onChanged(it) }
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? NewCouponView)?.apply {
            walletCoupon?.run {
                setCouponInfo(couponCount, couponList, couponStore)
            } ?: setCouponInfo(0, arrayListOf(), null)
            setClickListener(this@WalletCouponCard)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Needs the page to have a context here; a null context throws.
        return SimpleViewHolder(NewCouponView(context!!, null, 0))
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        coroutine.launch(Dispatchers.IO) {
            // Only the first module with the coupon key is used; if none matches, nothing changes.
            ModuleParser.parseModules(moduleData, needCache).find {
                COUPON_KEY == it.moduleKey
            }?.apply {
                val response: HiResponse<Any>? = (this.moduleData as? HiResponse<Any>)
                // A failed or non-HiResponse module leaves walletCoupon as it was and skips the
                // redraw.
                if (response?.isSuccess == true) {
                    // The JSON round trip through WalletCouponType turns the loosely typed data
                    // into a typed WalletCoupon.
                    walletCoupon = gs.fromJson(gs.toJson(response.data),
                        WalletCouponType().type)
                    // show notifies the adapter, so it is switched back to the main thread.
                    withContext(Dispatchers.Main) {
                        show()
                    }
                }
            }
        }
    }

    private fun showToast(toast: String) {
        // Returns quietly when there is no context or the text is empty; exceptions from the toast
        // are only printed.
        val context: Context = context ?: return
        if (TextUtils.isEmpty(toast)) {
            return
        }
        try {
            HMUIToast.toast(context, toast)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onActionEvent(event: ActionEvent?) {
        // Only "exchange_card_success" reloads the data; a null or any other action is ignored.
        when (event?.action) {
            "exchange_card_success" -> requestData()
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
    }

    override fun onAllCouponClick(view: View) {
        val tracker = ClickButtonEvent("platform",
            "app_wallet", "app.morecoupon")
        UbtTracker.getInstance().track(tracker)
        MyCouponActivity.launch(context, true)
    }

    override fun goToUse(coupon: CouponBean, couponNumber: Int) {
        val trackerV2 = ClickButtonEvent("platform",
            "app_wallet", "app.usecoupon")
        trackerV2.putBusinessInfo("couponCode", coupon.batchCode)
        // The couponNumber comes from the view's callback and is tracked together with the
        // coupon's batch code.
        trackerV2.putBusinessInfo("couponNumber", couponNumber)
        UbtTracker.getInstance().track(trackerV2)
        UrlRouter.from(context)
            .url(coupon.targetUrl)
            .start()
    }

    override fun buyCoupon(couponStore: CouponStoreBean) {
        val trackerV2 = ClickButtonEvent("platform",
            "app_wallet", "app.buycoupon")
        UbtTracker.getInstance().track(trackerV2)
        // With no store URL, the click is still tracked but nothing opens.
        couponStore.url?.apply {
            UrlRouter.from(context)
                .url(JourneyUrlUtils.appendParams(this@apply,
                    "from", "1"))
                .start()
        }
    }

    override fun show() {
        super.show()
        // Rebinds the single item so the view shows the latest walletCoupon.
        viewAdapter?.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The card always contributes exactly one row.
        return 1
    }

    companion object {
        const val COUPON_KEY = "coupon"
    }
}
