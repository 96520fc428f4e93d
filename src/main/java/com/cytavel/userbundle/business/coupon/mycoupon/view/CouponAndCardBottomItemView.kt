/*
 * Shows one bottom-button row of the coupon or card page: an icon and label from a
 * CACBottomButtonItem, with a divider that is hidden on the last row. The click listener is
 * attached only by setupData, which stores the item and type, logs an exposure, then binds the
 * views. A click logs a tracking event. It then either opens the exchange dialog through an
 * ExchangeCardPresenter that is made on first use, or routes to the item's targetUrl. The view
 * also serves as that presenter's view and shows its messages and errors as toasts.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPageTracker
import com.cytavel.userbundle.business.coupon.ridecardv2.tracking.CardTracker
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenter
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract

class CouponAndCardBottomItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ExchangeContract.ExchangeView, ExchangeContract.ExchangeSuccessListener {

    companion object {
        const val CARD_TYPE = "card_type"
        const val COUPON_TYPE = "coupon_type"
        private const val CARD_EXCHANGE = "card_exchange"
    }

    private var data: CACBottomButtonItem? = null
    private var isLastFlag = false
    /**
     * Chooses the tracker: CARD_TYPE uses CardTracker, and any other value uses the coupon page
     * tracker.
     */
    private var curType: String = COUPON_TYPE
    private var exchangeCardPresenter: ExchangeContract? = null

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.user_item_new_coupon_bottom, this, true)
    }

    fun setupData(data: CACBottomButtonItem, isLastFlag: Boolean,type: String? = COUPON_TYPE) {
        this.data = data
        this.isLastFlag = isLastFlag
        // An explicit null type falls back to COUPON_TYPE, the same as omitting it.
        this.curType = type ?: COUPON_TYPE
        // Runs on every setupData call, so rebinding the same view logs the exposure again; only
        // CARD_TYPE rows log it at all.
        exposeTrack()
        refreshData()
    }

    private fun refreshData() {
        val imgButton = findViewById<ImageView>(R.id.imgButton)
        val tvButton = findViewById<TextView>(R.id.tvButton)
        val newBottomLine = findViewById<TextView>(R.id.newBottomLine)
        val bottomButtonLayout = findViewById<RelativeLayout>(R.id.bottomButtonLayout)
        ImageLoader.loadUrlInto(data?.icon, imgButton)
        tvButton.text = data?.text
        // Hides the divider below the last row so the list ends without a trailing line.
        if (isLastFlag) {
            newBottomLine?.visibility = View.GONE
        } else {
            newBottomLine?.visibility = View.VISIBLE
        }
        // Each bind replaces the previous listener, and the lambda reads data at click time, so it
        // always acts on the latest bound item.
        bottomButtonLayout?.setOnClickListener {
            clickTrack()
            val targetUrl = data?.targetUrl
            // The exchange entry opens the exchange dialog instead of a page
            if (targetUrl.equals(CARD_EXCHANGE)) {
                // Made on the first exchange click and reused after that, with this view acting as
                // both its view and its success listener.
                if (exchangeCardPresenter == null) {
                    exchangeCardPresenter = ExchangeCardPresenter(context, this, this)
                }
                exchangeCardPresenter?.showExchangeDialog()
            } else {
                // Any other targetUrl, null included, is passed to the router unchanged.
                UrlRouter.from(context).url(targetUrl).start()
            }
        }
    }

    private fun clickTrack() {
        if (curType == CARD_TYPE) CardTracker.clickTab(data?.id)
        else CouponPageTracker.clickMoreOrExchange(data?.id)
    }

    private fun exposeTrack() {
        if (curType == CARD_TYPE) CardTracker.exposeTab(data?.id)
    }

    override fun showMessage(msg: String) {
        HMUIToast.toast(context, msg)
    }

    override fun showError(error: String) {
        HMUIToast.toast(context, error)
    }

    /** The page this view is shown in, which the exchange presenter opens its dialog over. */
    override fun getActivity(): android.app.Activity = context as android.app.Activity

    override fun onExchangeSuccess() {

    }
}
