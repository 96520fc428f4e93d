/*
 * Shows card and coupon lists as a tab strip over a ViewPager, with a drop-down business menu and
 * a bottom button bar. The presenter made in onCreate loads tabs and bottom buttons and returns
 * them through showTabs and showBottomButtons. updateTabs fills the pager adapter, builds one tab
 * per item and passes the same items to the menu. Tab selection moves the pager, paging selects
 * the matching tab, and menu picks select tabs as well. The first tab comes from a bike type in
 * the launching intent, and savedTabPosition restores the tab when the fragment is shown again.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.imageloader.ImageLoader
import com.cytavel.router.intent.IntentQueryHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.TabSelectListener
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardFragmentAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.RideCardTabContract
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.RideCardTabPresenter
import com.cytavel.userbundle.business.coupon.ridecardv2.tracking.CardTracker
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.NewCardBizMenuView
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.NewCardBottomView
import com.cytavel.userbundle.utils.DelayUtils

/**
 * 新坐骑卡/优惠券Fragment
 */
class NewCardFragment : BaseFragment(), TabSelectListener, RideCardTabContract.RideCardTabView, NewCardBizMenuView.MenuListener {
    private var tabLayout: TabLayout? = null
    private var moreBizIcon: ImageView? = null
    private var moreBizLayout: LinearLayout? = null
    private var bizMenuView: NewCardBizMenuView? = null
    private var viewPager: ViewPager? = null
    private var bottomView: NewCardBottomView? = null
    private var adapter: NewCardFragmentAdapter? = null
    private var presenter: RideCardTabPresenter? = null
    private val tabItems = arrayListOf<CardTabItem>()
    /**
     * Overwritten in selectBusinessTab with the name of the tab whose businessType matches the
     * intent's bike type.
     */
    private var selectedBusinessName = "全部"
    /**
     * Index of the last tab touched, or -1 before any touch, so the first touch on any tab is
     * always reported and repeated touches on the same tab are not.
     */
    private var lastTouchedPosition = -1

    companion object {
        private const val BUSINESS_ICON_URL: String = "https://cdn.example/icon_new_coupon_business.png"
        private const val VALID_KEY: String = "valid"
        private const val TAB_TYPE_KEY: String = "tabType"
        private const val BIKE_TYPE_KEY: String = "bikeType"
    }

    /**
     *设置layout
     */
    override fun getContentViewId(): Int = R.layout.fragment_ride_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets this fragment as its view, and its results come back through showTabs
        // and showBottomButtons.
        presenter = RideCardTabPresenter(requireContext(), this)
        setPresenter(presenter)
        presenter?.loadTabs()
        presenter?.loadBottomButtons()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The pager adapter is created in bindViewPager only when mActivity is non-null, so updateTabs
     * skips loading fragments without it.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        bottomView = view?.findViewById(R.id.newCardBottomView)
        bindTabLayout(view)
        loadMoreBizLayout(view)
        bindViewPager(view)
    }

    override fun showTabs(items: List<CardTabItem>) {
        updateTabs(items)
    }

    override fun showBottomButtons(bottomButtonItems: List<CACBottomButtonItem>?) {
        bottomView?.handleBottomView(bottomButtonItems)
    }


    fun onFragmentLoaded() {}

    override fun onFragmentShow() {
        super.onFragmentShow()
        CardTracker.trackCardListPageView()
        // Reselects the tab saved by onFragmentHide or by the last tab selection.
        savedTabPosition?.let {
            tabLayout?.getTabAt(it)?.select()
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        CardTracker.trackCardListPageViewOut()
        // Keeps the visible page index so onFragmentShow can select the same tab again.
        savedTabPosition = viewPager?.currentItem
    }

    private fun bindViewPager(view: View?) {
        viewPager = view?.findViewById(R.id.newCouponViewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            // Selecting the tab runs onTabSelected, which moves the pager and updates
            // savedTabPosition.
            override fun onPageSelected(position: Int) {
                tabLayout?.getTabAt(position)?.select()
            }
        })

        if (mActivity != null) {
            adapter = NewCardFragmentAdapter(childFragmentManager)
            viewPager?.adapter = adapter
        }
    }

    private fun bindTabLayout(view: View?) {
        tabLayout = view?.findViewById(R.id.newCouponTabLayout)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                //不需要
            }

            // Bolds the tab name, switches the pager to the tab's index (0 when the tab is null)
            // and stores the resulting page as savedTabPosition.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)
                tvTab?.setTypeface(null, Typeface.BOLD)
                val position = tab?.position ?: 0
                setCurrentPage(position)
                savedTabPosition = viewPager?.currentItem
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)
                tvTab?.setTypeface(null, Typeface.NORMAL)
            }
        })
    }

    private fun loadMoreBizLayout(view: View?) {
        moreBizLayout = view?.findViewById(R.id.newCouponMoreBizLL)
        moreBizIcon = view?.findViewById(R.id.newCouponMoreBizIv)
        bizMenuView = view?.findViewById(R.id.newCardBizMenuView)
        bizMenuView?.setListener(this)
        bizMenuView?.setListener(this)
        moreBizIcon?.let { ImageLoader.loadUrlInto(BUSINESS_ICON_URL, it) }
        moreBizLayout?.setOnClickListener {
            // The menu is refreshed and shown only once DelayUtils.delay runs the block, not on
            // the click itself.
            DelayUtils.delay {
                bizMenuView?.updateMenu()
                bizMenuView?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Replaces the whole tab list. Fragments are loaded only when the activity has an intent, with
     * the "valid" extra defaulting to true when it is absent.
     */
    private fun updateTabs(list: List<CardTabItem>) {
        tabItems.clear()
        tabItems.addAll(list)
        activity?.intent?.let { intent ->
            val valid = intent.getBooleanExtra(VALID_KEY, true)
            adapter?.loadFragments(tabItems, valid, activity?.intent?.data, this)
        }
        buildTabs()
        bizMenuView?.setBizViewData(tabItems)
    }

    private fun buildTabs() {
        // Each tab is tagged with its list index and uses a custom layout whose tv_tab_name shows
        // the business name.
        for (i in 0..(tabItems.size - 1)) {
            // Destructuring takes the first component of CardTabItem as businessName.
            val (businessName) = tabItems[i]
            val tab = tabLayout?.newTab()
            tab?.tag = i
            tab?.setCustomView(R.layout.user_item_coupon_tab_v2)
            tab?.customView?.apply {
                // 检测点击Touch事件
                setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // 点击tab item 埋点上报
                        if (i != lastTouchedPosition) {
                            CardTracker.clickTab(businessName)
                            lastTouchedPosition = i
                        }
                    }
                    // Returning false leaves the touch unconsumed, so TabLayout still handles the
                    // click and selects the tab.
                    false
                }

                // Exposure is reported once for each tab built here.
                CardTracker.exposeTab(businessName)
                val tvTab = findViewById<TextView>(R.id.tv_tab_name)
                tvTab?.text = businessName
                tab.let {
                    tabLayout?.addTab(it)
                }
            }
        }
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        viewPager?.offscreenPageLimit = 0
        selectBusinessTab()
    }

    /**
     * Starts at 0 and is updated by onTabSelected and onFragmentHide.
     */
    private var savedTabPosition: Int? = 0

    /**
     * Selects the first tab whose businessType equals the intent's bike type. For example, bike
     * type 2 on the item at index 1 selects tab 1. Posting delays selection until the tab layout's
     * queued work runs. With no match, nothing is selected here.
     */
    private fun selectBusinessTab() {
        val bikeType = getBikeTypeFromIntent()
        for (i in 0..(tabItems.size - 1)) {
            if (bikeType == tabItems[i].businessType) {
                selectedBusinessName = tabItems[i].businessName.toString()
                tabLayout?.post {
                    tabLayout?.getTabAt(i)?.select()
                }
                break
            }
        }
    }

    /**
     * Sources are tried in order: the bikeType extra, the tabType extra, the URI query when
     * is_from_scheme is true, then IntentQueryHelper. A query value of "abc" fails toIntOrNull and
     * gives 100. Any exception is printed and the value set so far is returned.
     */
    private fun getBikeTypeFromIntent(): Int {
        var bikeType = 100
        try {
            when {
                (activity?.intent?.hasExtra(BIKE_TYPE_KEY) == true) -> {
                    bikeType = activity?.intent?.getIntExtra(BIKE_TYPE_KEY, 100) ?: 100
                }
                (activity?.intent?.hasExtra(TAB_TYPE_KEY) == true) -> {
                    bikeType = activity?.intent?.getIntExtra(TAB_TYPE_KEY, 100) ?: 100
                }
                (activity?.intent?.getBooleanExtra("is_from_scheme", false) == true) -> {
                    bikeType = activity?.intent?.data?.getQueryParameter(BIKE_TYPE_KEY)?.toIntOrNull() ?: 100
                }
                else -> {
                    bikeType = activity?.intent?.let {
                        IntentQueryHelper.getQueryParameter(it, BIKE_TYPE_KEY)
                    }?.toIntOrNull() ?: 100
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bikeType
    }

    /**
     * 根据位置设置当前pager选中项
     */
    private fun setCurrentPage(position: Int) {
        // False switches pages without the scroll animation.
        viewPager?.setCurrentItem(position, false)
    }

    /**
     * Called by the business menu to close itself.
     */
    override fun onDismiss() {
        bizMenuView?.visibility = View.GONE
    }

    override fun onItemSelected(position: Int) {
        tabLayout?.getTabAt(position)?.select()
    }

    /**
     * Falls back to 0 only when tabLayout is null. TabLayout itself reports -1 when no tab is
     * selected.
     */
    override fun getSelectedIndex(): Int {
        return tabLayout?.selectedTabPosition ?: 0
    }

    /**
     * Linear search for the first tab with this business type. When none matches, index stays -1
     * and the selection is unchanged.
     */
    override fun onBusinessTypeSelected(bikeType: Int) {
        var index = -1
        for (i in 0..(tabItems.size - 1)) {
            if (bikeType == tabItems[i].businessType) {
                index = i
                break
            }
        }
        if (index >= 0 && index < tabItems.size) {
            tabLayout?.getTabAt(index)?.select()
        }
    }
}
