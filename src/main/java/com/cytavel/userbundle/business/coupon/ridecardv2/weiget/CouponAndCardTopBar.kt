/*
 * Builds the top bar of the coupon-and-card page: a back button, a tab view and a "more" button
 * that opens a drop-down popup whose content depends on the active tab. Tab switches from the
 * embedded tab view come back through this class's CardCallback methods, which record the current
 * tab in tabType and forward to the outer listener. showPopupView reads tabType to choose between
 * the coupon popup (expired coupons and rules entries) and the card popup (expired cards entry).
 * Each popup action starts its page and then closes the popup, and the host is expected to call
 * onStop so a popup never stays open past the screen.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.coupon.mycoupon.ExpiredCouponCardActivity
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.CardCallback
import com.cytavel.userbundle.business.coupon.ridecardv2.page.NewCardExpiredActivity
import com.cytavel.userbundle.business.coupon.ridecardv2.tracking.CardTracker
import com.cytavel.userbundle.utils.DelayUtils

class CouponAndCardTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), CardCallback {

    companion object {
        private const val moreIconUrl =
            "https://resource.example/icon_coupon_more_black.png"

        private const val moreBgUrl =
            "https://resource.example/user_bg_new_coupon_more.png"

        private const val popupArrowUrl =
            "https://resource.example/user_coupon_and_card_popup_arrow.png"


        private const val ruleActivityUrl = "https://m.example/mf/spa/u_tippyk/latest/MA2310164657385535877679699.html?activityCode=MA2310164657385535877679699"

        private const val popupBgUrl =
            "https://resource.example/user_new_card_popup_bg.png"
    }

    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var tabView: CouponAndCardTabView? = null


    /**
     * The bar registers itself with the tab view only once a listener is assigned, so tab switches
     * made before then do not reach showCouponTab or showCardTab here.
     */
    var listener: CardCallback? = null
        set(value) {
            field = value
            tabView?.setListener(this)
        }
    private var popupWindow: PopupWindow? = null
    // "0" is the coupon tab, "1" the card tab
    private var tabType: String = "0"
    /**
     * Computed lazily on first use, then cached; the negative values move the popup 10dp left and
     * 15dp up from the more button's lower-left corner.
     */
    private val xOffset: Int by lazy { -DensityUtils.dpToPx(context, 10F)}
    private val yOffset: Int by lazy { -DensityUtils.dpToPx(context, 15F)}


    override fun doFinish() {
    }

    /**
     * The tab is recorded before forwarding so a later showPopupView builds the popup that matches
     * this tab.
     */
    override fun showCouponTab() {
        tabType = "0"
        listener?.showCouponTab()
    }

    override fun showCardTab() {
        tabType = "1"
        listener?.showCardTab()
    }

    override fun showMoreView() {

    }


    /**
     * Inflation must come before initViews, because findViewById only finds children of the
     * inflated layout; otherwise every view stays null and the safe calls skip the click wiring
     * and the icon load.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.user_coupon_and_card_topbar, this, true
        )
        initViews()
        loadMoreIcon()
    }

    private fun initViews() {
        backButton = findViewById(R.id.couponAndCardBackBtn)
        moreButton = findViewById(R.id.couponAndCardMoreIv)
        tabView = findViewById(R.id.couponAndCardTabView)

        backButton?.setOnClickListener { view ->
            onBackClicked(view)
        }

        moreButton?.setOnClickListener { view ->
            onMoreClicked(view)
        }

    }



    /**
     * Debounced with a 1000 ms window and forwarded to the outer listener; with no listener set
     * the click does nothing.
     */
    private fun onBackClicked(view: View){
        DelayUtils.debounce(1000) {  listener?.doFinish() }
    }

    private fun onMoreClicked(view: View) {
        DelayUtils.debounce(1000) {  listener?.showMoreView() }
    }

    private fun loadMoreIcon() {
        moreButton?.let { ImageLoader.loadUrlInto(moreIconUrl, it) }
    }

    /**
     * Nulling the field makes repeated calls harmless, and any exception thrown by dismiss is
     * caught and printed rather than propagated.
     */
    internal fun dismissPopup(){
        try {
            popupWindow?.dismiss()
            popupWindow = null
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * tabType must still hold the value showPopupView used to choose the layout: the coupon branch
     * looks for popup_layout and the two text views, and the card branch looks for
     * cardExpiredPopupLayout, so views missing from the inflated layout are skipped.
     */
    private fun initPopupView(parent: View) {
        val couponTv = parent.findViewById<TextView>(R.id.expiredCouponsTv)
        val rulesTv = parent.findViewById<TextView>(R.id.rulesTv)
        if (tabType == "0") {
            val popupWindowLayout = parent.findViewById<LinearLayout>(R.id.popup_layout)
            if (popupWindowLayout != null) {
                try {
                    ImageLoader.loadIntoView(moreBgUrl, popupWindowLayout)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            couponTv?.setOnClickListener { view -> onPopupCouponClicked(view) }
            rulesTv?.setOnClickListener { view -> onPopupRulesClicked(view) }
        } else {
            val popupCardLayout = parent.findViewById<FrameLayout>(R.id.cardExpiredPopupLayout)
            if (popupCardLayout != null) {
                try {
                    ImageLoader.loadIntoView(popupBgUrl, popupCardLayout)
                }catch (e: Exception){
                    e.printStackTrace()
                }

                popupCardLayout.setOnClickListener { view -> onCardPopupClicked(view) }
            }
        }
    }

    /**
     * Each popup action uses DelayUtils' default debounce window, starts its target first and then
     * dismisses the popup.
     */
    private fun onPopupCouponClicked(view: View){
        DelayUtils.debounce {

            context.startActivity(Intent(context, ExpiredCouponCardActivity::class.java))
            dismissPopup()
        }
    }

    private fun onPopupRulesClicked(view: View){
        DelayUtils.debounce {

            UrlRouter.from(context).url(ruleActivityUrl).start()

            dismissPopup()
        }

    }

    /**
     * Unlike the coupon entries, this one also reports the click to CardTracker before opening the
     * expired-cards page.
     */
    private fun onCardPopupClicked(view: View){

        DelayUtils.debounce {
            CardTracker.clickMore()

            context.startActivity(Intent(context, NewCardExpiredActivity::class.java))

            dismissPopup()

        }

    }



    /**
     * Sets tabType directly as well as telling the tab view, so the popup matches the initial tab
     * even if no tab callback follows.
     */
    fun initTabIndex(tabType: String) {
        this.tabType = tabType
        tabView?.initTabWithIndex(tabType)
    }

    /**
     * A tabType of "0" selects the coupon popup, and any other value selects the card popup.
     */
    fun showPopupView(){
        val popupView: View
        if (tabType == "0") {
            popupView =
                LayoutInflater.from(getContext()).inflate(R.layout.user_new_coupon_popwindow, null)
        } else {
            popupView =
                LayoutInflater.from(getContext()).inflate(R.layout.user_new_card_popwindow, null)
        }

        initPopupView(popupView)

        // The window wraps its content and is focusable, so it receives key input such as back.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        CardTracker.exposeMore()

        // The popup is anchored to moreButton and shifted by the lazy offsets, with gravity 0.
        popupWindow?.showAsDropDown(moreButton, xOffset, yOffset, 0)

    }


    /**
     * Meant to be called from the host's own onStop so the popup is closed when the screen stops.
     */
    fun onStop() {
        dismissPopup()
    }
}
