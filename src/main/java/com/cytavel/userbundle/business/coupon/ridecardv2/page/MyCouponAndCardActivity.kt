/*
 * Hosts the coupon page and the card page as two fragments in one container, and a top bar
 * switches between them through CardCallback. selectedType must be read from the launch Uri in
 * initViews before onCreate calls initPage. initPage sets the bar's starting tab, then adds both
 * fragments and hides the one not selected. After that a tab tap only hides one fragment and shows
 * the other, tracked by currentFragment, so neither fragment is rebuilt.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponFragment
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.CardCallback
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.CouponAndCardTopBar

class MyCouponAndCardActivity : BaseActivity(), CardCallback {

    companion object {
        private const val COUPON_FRAGMENT_TAG = "newCouponFragment"
        private const val CARD_FRAGMENT_TAG = "newCardFragment"
    }

    private var topBar: CouponAndCardTopBar? = null
    private var currentFragment: Fragment? = null

    /**
     * Looks up by tag first, so after the activity is recreated the fragment the FragmentManager
     * restored is reused instead of a second copy being made.
     */
    private val couponFragmentLazy = lazy {
        supportFragmentManager.findFragmentByTag(COUPON_FRAGMENT_TAG) as? NewCouponFragment ?: NewCouponFragment()
    }
    private val cardFragmentLazy = lazy {
        supportFragmentManager.findFragmentByTag(CARD_FRAGMENT_TAG) as? NewCardFragment ?: NewCardFragment()
    }

    /** 初始化的tab页码 */
    private var selectedType = "0"

    private fun getCouponFragment() = couponFragmentLazy.value
    private fun getCardFragment() = cardFragmentLazy.value

    fun onAdvertFinished() {
    }

    override fun initViews() {
        super.initViews()
        // Falls back to "0", the coupon tab, when there is no Uri or no parameter; any other
        // value, such as "2", later selects the card tab.
        selectedType = intent.data?.getQueryParameter("selectedType") ?: "0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPage()
    }

    private fun initPage() {
        initTopBar()
        initFragments()
    }

    /**
     * Returns the layout that holds couponAndCardTopBar and couponAndCardContainer.
     */
    override fun submitFeedBack() = R.layout.activity_coupon_and_card

    private fun initTopBar() {
        val bar = findViewById<CouponAndCardTopBar>(R.id.couponAndCardTopBar)
        // The bar reports tab taps, the more button and back to this activity through the
        // CardCallback overrides below.
        bar.listener = this
        topBar = bar
        // Reduces selectedType to "0" or "1" so the bar's tab matches the fragment initFragments
        // shows.
        if (selectedType == "0") {
            topBar?.initTabIndex("0")
        } else {
            topBar?.initTabIndex("1")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Passes onStop on to the bar so it can react when the screen leaves view.
        topBar?.onStop()
    }

    /**
     * 创建两个Fragment，这两个Fragment将一直活跃，位于同一层级
     */
    private fun initFragments() {
        // An exception here is only printed; currentFragment then stays null and every later
        // switchFragment returns without doing anything.
        try {
            // Both fragments are added (or reused when restored) in one transaction and only the
            // unselected one is hidden, so both stay alive and keep their state across tab switches.
            val toShowFragment = if (selectedType == "0") getCouponFragment() else getCardFragment()
            val toHideFragment = if (selectedType == "0") getCardFragment() else getCouponFragment()
            val transaction = supportFragmentManager.beginTransaction()
            // The isAdded check keeps a fragment restored under its tag from being added a second
            // time.
            if (!getCouponFragment().isAdded) {
                transaction.add(R.id.couponAndCardContainer, getCouponFragment(), COUPON_FRAGMENT_TAG)
            }
            if (!getCardFragment().isAdded) {
                transaction.add(R.id.couponAndCardContainer, getCardFragment(), CARD_FRAGMENT_TAG)
            }
            transaction.show(toShowFragment)
                .hide(toHideFragment)
            // commitAllowingStateLoss lets the commit go through even after state is saved, but
            // such a change may not survive a restore.
            transaction.commitAllowingStateLoss()
            currentFragment = toShowFragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCouponFragment() {
        switchFragment(getCouponFragment())
    }

    private fun showCardFragment() {

        switchFragment(getCardFragment())
    }

    private fun switchFragment(fragment: Fragment) {
        // Without an initial fragment there is nothing to hide, so the switch is skipped; the same
        // tab tapped twice is also a no-op.
        val cur = currentFragment ?: return
        if (cur == fragment) {
            return
        }
        try {
            supportFragmentManager.beginTransaction()
                .hide(currentFragment!!)
                .show(fragment)
                .commitAllowingStateLoss()
            // Updated only after the commit call returns, so a failed transaction leaves the old
            // fragment marked as current.
            currentFragment = fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMoreView() {
        topBar?.showPopupView()
    }

    override fun showCouponTab() {
        showCouponFragment()
    }

    override fun showCardTab() {
        showCardFragment()
    }

    override fun doFinish() {
        finish()
    }

    override fun useCustomTitleBar() = true

}
