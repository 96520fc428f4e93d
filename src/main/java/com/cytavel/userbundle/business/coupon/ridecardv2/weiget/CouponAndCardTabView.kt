/*
 * A two-tab switcher for coupons and cards, with a background image that slides under the chosen
 * tab. Construction inflates the layout and builds both tab cells. A click on a cell runs
 * checkAndShowCoupon or checkAndShowCard inside DelayUtils.delay. Each of those acts only when the
 * selection changes: it records selectedTab, animates the indicator, tells the CardCallback unless
 * called from initTabWithIndex, and relabels both cells with bold on the chosen one.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.CardCallback
import com.cytavel.userbundle.utils.DelayUtils

class CouponAndCardTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAB_NONE = -1
        private const val TAB_COUPON = 0
        private const val TAB_CARD = 1

        /**
         * These helpers take the view as an explicit parameter, and the tab switch runs inside the
         * DelayUtils.delay block rather than directly in the click handler.
         */
        private fun onCouponTabClick(this_: CouponAndCardTabView, it: View) {
            DelayUtils.delay {
                this_.run { checkAndShowCoupon() }
            }
        }

        private fun onCardTabClick(this_: CouponAndCardTabView, it: View) {
            DelayUtils.delay {
                this_.run { checkAndShowCard() }
            }
        }

        private fun animateIndicator(this_: CouponAndCardTabView, toValue: Float) {
            this_.run {
                // translationX is an absolute offset, so animating to the value the view already
                // has leaves it in place.
                selectedBackground?.animate()!!.translationX(toValue).setDuration(animationDuration).start()
            }
        }
    }

    private var tabsContainer: LinearLayout? = null
    private var couponTabView: CouponAndCardTabItemView? = null
    private var cardTabView: CouponAndCardTabItemView? = null
    private var selectedBackground: ImageView? = null

    /**
     * Offset of the indicator for the card tab: 68dp converted to pixels, computed on first use.
     */
    private val moveSize: Float by lazy {
        DensityUtils.dp2px(
            context,
            68f
        ).toFloat()
    }
    /**
     * Starts as TAB_NONE, so the first call to either checkAndShow method always passes its change
     * check.
     */
    private var selectedTab = TAB_NONE
    private var animationDuration = 200L

    init {
        LayoutInflater.from(context).inflate(R.layout.user_coupon_and_card_tab, this, true)
        selectedBackground = findViewById(R.id.iv_selected_background)
        tabsContainer = findViewById(R.id.ll_tabs_container)
        initTabs()
    }

    private fun initTabs() {
        // Both cells start with plain labels and the default typeface, so no tab is highlighted
        // until initTabWithIndex runs or a tab is clicked.
        couponTabView = CouponAndCardTabItemView(context).apply {
            setData(context.getString(R.string.user_coupon_and_card_tab_coupon), Typeface.DEFAULT)
            setOnClickListener { onCouponTabClick(this@CouponAndCardTabView, it) }
        }
        cardTabView = CouponAndCardTabItemView(context).apply {
            setData(context.getString(R.string.user_coupon_and_card_tab_card), Typeface.DEFAULT)
            setOnClickListener { onCardTabClick(this@CouponAndCardTabView, it) }
        }
        tabsContainer?.run {
            // Clears the container so that it holds only these two cells, with coupon first.
            removeAllViews()
            addView(couponTabView)
            addView(cardTabView)
        }
    }

    private fun checkAndShowCoupon(isInit: Boolean = false) {
        // Selecting the tab that is already current does nothing: there is no animation, no
        // callback and no relabel.
        if (selectedTab != TAB_COUPON) {
            selectedTab = TAB_COUPON
            moveIndicator()
            if (!isInit) {
                listener?.showCouponTab()
            }

            // The selected tab uses its own string resource and bold text, and the other tab goes
            // back to its plain label.
            couponTabView?.setData(context.getString(R.string.user_coupon_and_card_tab_coupon_selected), Typeface.DEFAULT_BOLD)
            cardTabView?.setData(context.getString(R.string.user_coupon_and_card_tab_card), Typeface.DEFAULT)
        }
    }

    private fun checkAndShowCard(isInit: Boolean = false) {
        if (selectedTab != TAB_CARD) {
            selectedTab = TAB_CARD
            moveIndicator()
            if (!isInit) {
                listener?.showCardTab()
            }

            couponTabView?.setData(context.getString(R.string.user_coupon_and_card_tab_coupon), Typeface.DEFAULT)
            cardTabView?.setData(context.getString(R.string.user_coupon_and_card_tab_card_select), Typeface.DEFAULT_BOLD)
        }
    }

    private fun selectCouponTab() {
        selectedTab = TAB_COUPON
        moveIndicator()
        listener?.showCouponTab()
    }

    private fun moveIndicator() {
        // Coupon maps to offset 0, and every other value, including TAB_NONE, maps to moveSize.
        val toValue = if (selectedTab == TAB_COUPON) 0f else moveSize
        // Posted to the view's message queue, so the animation starts after the current call
        // returns.
        post { animateIndicator(this@CouponAndCardTabView,toValue) }
    }


    /**
     * Optional. While it is null, selection changes still update the view, but no callback is
     * made.
     */
    private var listener: CardCallback? = null

    fun setListener(listener: CardCallback?) {
        this.listener = listener
    }

    // "1" opens the card tab, anything else the coupon tab; the listener is not notified
    fun initTabWithIndex(tabType: String) {
        val isInit = true
        // This is an exact string match, so values such as "01" or " 1" open the coupon tab.
        if(tabType == "1"){
            checkAndShowCard(isInit)
        } else {
            checkAndShowCoupon(isInit)
        }
    }

}
