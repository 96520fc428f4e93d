/*
 * Drives a tabbed "my coupons" screen: a view model delivers tab items and bottom buttons, and
 * each non-empty tab list rebuilds the pager pages, the tab strip and a grid menu from the same
 * ordered list, so their positions line up. Tab and pager selections follow each other, and every
 * tab selection first resets all sort and filter choices, then may apply a sort code taken once
 * from the launch URI. The grant-time and expire-time sorts exclude each other, as do the buy and
 * free filters. Each toggle updates shared lists that applyFilters hands to the current page's
 * container fragment. The launch intent also picks the first tab and decides how the observers are
 * registered.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.intent.IntentQueryHelper
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.BizMenuAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponFragmentAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.FilterTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.SortTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.utils.SpacesItemDecoration
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAndCardBottomItemView
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract
import com.cytavel.userbundle.utils.EnvPathPrefix

/**
 * onExchangeSuccess and showExchangeDialog have empty bodies, so the exchange callbacks have no
 * effect on this screen.
 */
class NewCouponFragment : BaseFragment(), ExchangeContract.ExchangeView,
    ExchangeContract.ExchangeSuccessListener {

    companion object {
        /**
         * Intent extra and URI query key for the tab code to open first; resolveBikeType checks it
         * before KEY_TAB_TYPE, and applySortForTab compares it with tab codes.
         */
        private const val KEY_BIKE_TYPE = "bikeType"
        /**
         * URI query key for a sort code; applySortParam acts only when the value equals the
         * grant-time or the expire-time code.
         */
        private const val KEY_SORT = "sort"
        private const val KEY_TAB_TYPE = "tabType"
        /**
         * Boolean intent extra, defaulting to true, passed to the pager adapter together with the
         * tabs.
         */
        private const val KEY_VALID = "valid"
        private const val ICON_BUSINESS_URL = "https://cdn.app.example/icon_new_coupon_business.png"
        private const val FILTER_ICON_URL = "https://cdn.app.example/filter_icon.png"
        private const val BOTTOM_SHADOW_URL = "https://cdn.app.example/user_bottom_shadow_v2.png"
    }

    /**
     * Holds at most one sort code, because both toggles clear the list before adding to it.
     */
    private var sortTypes = mutableListOf<String>() // 当前选中的排序类型（仅允许一个出现）
    /**
     * Stays null until the first buy or free tap creates it, and holds at most one code after
     * that; refreshCoupons may therefore receive null.
     */
    private var selectedFilterTypes: MutableList<String>? = null // 当前选中的筛选类型（仅允许一个出现）
    /**
     * These four flags track which text views are highlighted. Each toggle flips its own flag and
     * clears its partner (grant and expire, buy and free), and resetFilters clears all four.
     */
    private var grantTimeSelected = false
    private var expireTimeSelected = false
    private var buyCouponSelected = false
    private var freeCouponSelected = false

    private var couponTabModel: CouponTabModel? = null
    private var pagerAdapter: NewCouponFragmentAdapter? = null
    /**
     * Replaced by each non-empty list from the view model; an index here is also the tab position,
     * the pager page and the menu position.
     */
    private var tabItems = ArrayList<CouponTabItem>()

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var tabContainer: FrameLayout? = null
    private var bizNewCover: TextView? = null
    private var bizNewCrossCancel: ImageView? = null
    private var backButton: ImageView? = null
    private var filterCoverTv: TextView? = null
    private var lastGetCouponTv: TextView? = null
    private var comingCouponTv: TextView? = null

    private var buyCouponTv: TextView? = null
    private var freeCouponTv: TextView? = null

    private var bizMenuAdapter: BizMenuAdapter? = null
    private var bizMenuRecyclerView: RecyclerView? = null
    private var shadowIcon: ImageView? = null
    private var moreBizIcon: ImageView? = null
    private var filterIcon: ImageView? = null
    //筛选类型，菜单栏
    private var filterLayout: LinearLayout? = null
    private var bizViewLayout: LinearLayout? = null
    private var filterViewLayout: LinearLayout? = null
    //右上角菜单栏
    private var moreBizLayout: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null


    private var bizWhiteViewLayout: LinearLayout? = null

    private var filterWhiteLayout: LinearLayout? = null

    /**
     * Saved in onFragmentHide and reselected in onFragmentShow. It becomes null if the pager was
     * null when the fragment was hidden, and then nothing is reselected.
     */
    private var savedPageIndex: Int? = 0
    /**
     * Index of the last tab reported by the touch tracker. Starting at -1 lets the first touch on
     * any tab be reported, while repeated touches on the same tab are not.
     */
    private var lastClickTabPos = -1

    //自动点击标记
    private var selectedTabName: String? = "全部券"
    /**
     * Lets the launch URI's sort apply at most once; applySortParam sets this to false the first
     * time it acts, so later tab switches keep the reset state.
     */
    private var isPerformSortTypes = true

    override fun getContentViewId(): Int {
        return R.layout.fragment_new_coupon
    }

    /**
     * loadCouponData observes with viewLifecycleOwner, which is only available once the fragment's
     * view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadCouponData()
    }

    /**
     * Selecting the saved tab goes through the tab listener, which resets filters and moves the
     * pager. If that tab is already selected, TabLayout calls the empty onTabReselected instead,
     * so nothing changes.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        savedPageIndex?.let {
            tabLayout?.getTabAt(it)?.select()
        }
    }

    /**
     * Binds the views and wires their listeners. The pager adapter is created here, before any tab
     * exists; tabs are added later, when the view model delivers items.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        bottomLayout = view?.findViewById(R.id.bottomLinearLayout)

        moreBizLayout = view?.findViewById(R.id.newCouponMoreBizLL)
        moreBizIcon = view?.findViewById(R.id.newCouponMoreBizIv)
        filterLayout = view?.findViewById(R.id.filterLayout)
        bizViewLayout = view?.findViewById(R.id.bizViewLayout)
        filterViewLayout = view?.findViewById(R.id.filterViewLayout)
        lastGetCouponTv = view?.findViewById(R.id.lastGetCouponTv)
        comingCouponTv = view?.findViewById(R.id.comingCouponTv)
        filterIcon = view?.findViewById(R.id.filterIv)

        bizWhiteViewLayout = view?.findViewById(R.id.bizWhiteViewLayout)

        freeCouponTv = view?.findViewById(R.id.freeCouponTv)
        buyCouponTv = view?.findViewById(R.id.buyCouponTv)

        filterCoverTv = view?.findViewById(R.id.filterCoverTv)

        filterWhiteLayout = view?.findViewById(R.id.filterWhiteLayout)

        tabContainer = view?.findViewById(R.id.newCouponViewTab)
        backButton = view?.findViewById(R.id.newCouponTopBarBackIv)

        bizNewCover = view?.findViewById(R.id.bizNewCover)
        bizNewCrossCancel = view?.findViewById(R.id.bizNewCrossCancel)

        bizMenuRecyclerView = view?.findViewById(R.id.bizNewMenuItem)

        // Tapping the dim cover closes the filter panel without changing any selection.
        filterCoverTv?.setOnClickListener {
            filterViewLayout?.visibility = View.GONE
        }
        // Giving the white panels a click listener makes them consume taps, so a tap inside a
        // panel does not reach the cover behind it and close the panel.
        bizWhiteViewLayout?.setOnClickListener {}
        filterWhiteLayout?.setOnClickListener{}

        // Both sort labels refresh the current page right away (needRefresh defaults to true).
        lastGetCouponTv?.setOnClickListener {
            toggleGrantTimeSort()
        }
        comingCouponTv?.setOnClickListener {
            toggleExpireTimeSort()
        }

        setupShadow(view)
        loadFilterIcon()
        loadMoreBizIcon()
        setupBackButton()

        tabLayout = view?.findViewById(R.id.newCouponTabLayout)
        setupTabListener()
        viewPager = view?.findViewById(R.id.newCouponViewPager)

        setupPageListener()

        // openBizMenu syncs the menu's highlighted item to the current tab before showing it.
        moreBizLayout?.setOnClickListener {
            openBizMenu()
        }

        // 添加 FilterLayout 的点击事件
        setupFilterLayout()
        initPagerAdapter()

        setupFreeButton()
        setupBuyButton()

        // The close icon and the cover only hide the menu and leave the tab selection as it is.
        bizNewCrossCancel?.setOnClickListener {
            bizViewLayout?.visibility = View.GONE
        }
        bizNewCover?.setOnClickListener {
            bizViewLayout?.visibility = View.GONE
        }
    }

    private fun setupShadow(view: View?) {
        shadowIcon = view?.findViewById(R.id.ivShadowV2)
        shadowIcon?.apply {
            ImageLoader.loadUrlInto(BOTTOM_SHADOW_URL, this)
        }
    }

    private fun openBizMenu() {
        syncBizMenuSelection()
        bizViewLayout?.visibility = View.VISIBLE
    }

    /**
     * Without a host activity, pagerAdapter stays null, and addTabs and applyFilters then do
     * nothing. childFragmentManager ties the page fragments to this fragment.
     */
    private fun initPagerAdapter() {
        if (mActivity != null) {
            pagerAdapter = NewCouponFragmentAdapter(childFragmentManager)
            viewPager?.adapter = pagerAdapter
        }
    }

    /**
     * On the first tap, buy becomes selected, free is cleared, and the filter list is replaced
     * with the buy code. A second tap deselects buy and empties the list. Either way the panel
     * closes and the current page refreshes. Example: with free selected, a tap on buy turns
     * [free] into [buy] and resets the free label.
     */
    private fun setupBuyButton() {
        buyCouponTv?.setOnClickListener {
            CouponPageTracker.clickPurchaseCoupon()
            if (!buyCouponSelected) { // 未点击
                buyCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
                freeCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
                buyCouponTv?.let { highlightTab(it) }
                buyCouponSelected = true
                freeCouponTv?.let { resetTab(it) }
                freeCouponSelected = false
                filterViewLayout?.visibility = View.GONE
                if (selectedFilterTypes == null) {
                    selectedFilterTypes = mutableListOf()
                }
                selectedFilterTypes?.clear()
                selectedFilterTypes?.add(FilterTypeEnum.BUY_COUPON.code)
            } else {
                buyCouponTv?.let { resetTab(it) }
                buyCouponSelected = false
                buyCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
                // The list is emptied, not set to null, so after a deselect refreshCoupons
                // receives an empty list.
                selectedFilterTypes?.clear()
                filterViewLayout?.visibility = View.GONE
            }
            applyFilters()
        }
    }
    /**
     * Mirror of setupBuyButton using the free-coupon code, with the roles of the two labels
     * swapped.
     */
    private fun setupFreeButton() {
        freeCouponTv?.setOnClickListener {
            CouponPageTracker.clickFreeCoupon()
            if (!freeCouponSelected) { // 未点击
                freeCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
                buyCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
                freeCouponTv?.let { highlightTab(it) }
                freeCouponSelected = true
                buyCouponTv?.let { resetTab(it) }
                buyCouponSelected = false
                filterViewLayout?.visibility = View.GONE
                if (selectedFilterTypes == null) {
                    selectedFilterTypes = mutableListOf()
                }
                selectedFilterTypes?.clear()
                selectedFilterTypes?.add(FilterTypeEnum.FREE_COUPON.code)
            } else {
                freeCouponTv?.let { resetTab(it) }
                freeCouponSelected = false
                freeCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
                selectedFilterTypes?.clear()
                filterViewLayout?.visibility = View.GONE
            }
            applyFilters()
        }
    }

    /**
     * Toggles only between VISIBLE and GONE; a panel in any other visibility state is left
     * unchanged.
     */
    private fun setupFilterLayout() {
        filterLayout?.setOnClickListener {
            CouponPageTracker.clickSelectCoupon()
            filterViewLayout?.apply {
                when (this.visibility) {
                    View.VISIBLE -> {
                        this.visibility = View.GONE
                    }

                    View.GONE -> {
                        this.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setupPageListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // A swipe selects the matching tab, which runs onTabSelected. When that tab is already
            // selected, TabLayout calls the empty onTabReselected, so control does not loop back
            // into the pager.
            override fun onPageSelected(position: Int) {
                tabLayout?.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setupBackButton() {
        // Finishes the host activity; any exception is printed and ignored.
        backButton?.setOnClickListener (object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                try {
                    activity?.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun setupTabListener() {
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // switchToPage clears all sort and filter state before applySortForTab may apply the
            // URI's sort. Calling them in the reverse order would wipe the sort that was just
            // applied.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                val tabName = customView?.findViewById<TextView>(R.id.tv_tab_name)
                tabName?.setTypeface(null, Typeface.BOLD)
                // A null tab is treated as position 0.
                val position = tab?.position ?: 0
                switchToPage(position)

                applySortForTab(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                val tabName = customView?.findViewById<TextView>(R.id.tv_tab_name)
                tabName?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun loadMoreBizIcon() {
        moreBizIcon?.apply {
            ImageLoader.loadUrlInto(ICON_BUSINESS_URL, this)
        }
    }

    private fun loadFilterIcon() {
        filterIcon?.let {
            ImageLoader.loadUrlInto(FILTER_ICON_URL, it)
        }
    }

    /**
     * Selecting this sort clears the grant-time highlight and sets sortTypes to the expire code;
     * deselecting leaves sortTypes empty. needRefresh is false when the URI's sort is applied
     * during a tab selection, so no refresh is sent from here in that case.
     */
    private fun toggleExpireTimeSort(needRefresh: Boolean = true) {
        CouponPageTracker.clickExpireImmediately()
        if (!expireTimeSelected) {
            comingCouponTv?.let { highlightTab(it) }
            expireTimeSelected = true
            lastGetCouponTv?.let { resetTab(it) }
            grantTimeSelected = false
            sortTypes.clear()
            // 添加即将到期排序类型
            sortTypes.add(SortTypeEnum.EXPIRE_TIME.code)
        } else {
            comingCouponTv?.let { resetTab(it) }
            expireTimeSelected = false
            // 移除即将到期排序类型
            sortTypes.clear()
        }


        if(needRefresh){
            applyFilters()
        }
    }

    /**
     * Mirror of toggleExpireTimeSort using the grant-time code; selecting one sort always
     * deselects the other.
     */
    private fun toggleGrantTimeSort(needRefresh: Boolean = true) {
        CouponPageTracker.clickLatestObtain()
        if (!grantTimeSelected) {
            lastGetCouponTv?.let { highlightTab(it) }
            grantTimeSelected = true
            comingCouponTv?.let { resetTab(it) }
            expireTimeSelected = false

            sortTypes.clear()
            // 添加最新获得排序类型
            sortTypes.add(SortTypeEnum.GRANT_TIME.code)
        } else {
            lastGetCouponTv?.let { resetTab(it) }
            grantTimeSelected = false
            // 移除最新获得排序类型
            sortTypes.clear()
        }

        if(needRefresh){
            applyFilters()
        }
    }

    /**
     * Passes the code of the selected tab to the menu adapter; a null tabLayout counts as position
     * 0.
     */
    private fun syncBizMenuSelection() {
        val pos = tabLayout?.selectedTabPosition ?: 0
        if(tabItems.isNotEmpty()) {
            val tabItem = tabItems[pos]
            bizMenuAdapter?.setSelectedTabCode(tabItem.couponTabCode)
        }
    }

    /**
     * hasCard is read from the launch URI. If it is not "1", the observers are registered only
     * when the view model is first obtained. If it is "1", they are registered on every call,
     * including the first. Both loads are requested on every call.
     */
    private fun loadCouponData() {
        val extras = activity?.intent?.data
        val hasCard = extras?.getQueryParameter("hasCard")

        if (couponTabModel == null) {
            couponTabModel =
                    ViewModelProvider(this).get(CouponTabModel::class.java)
            if (hasCard != "1") {
                setupViewModelObserver()
            }
        }
        if (hasCard == "1") {
            setupViewModelObserver()
        }
        couponTabModel?.loadTabItem()
        couponTabModel?.loadNewCouponBottomButton()
    }

    /**
     * A null or empty tab list is ignored, and the previous tabs stay. A non-empty list replaces
     * tabItems, gives the pages to the adapter, builds the tabs and rebuilds the menu. A null or
     * empty button list falls back to the built-in buttons.
     */
    private fun setupViewModelObserver() {
        try {
            couponTabModel?.couponTabItems?.observe(
                viewLifecycleOwner
            ) { items: ArrayList<CouponTabItem>? ->
                if (items != null && items.size > 0) {
                    tabItems.clear()
                    tabItems.addAll(items)
                    // Pages are added only when a host intent exists; the launch URI is passed
                    // along with the valid flag.
                    activity?.intent?.let { intent ->
                        val isValid = intent.getBooleanExtra(
                            KEY_VALID, true
                        )
                        pagerAdapter?.addTabs(tabItems, isValid, activity?.intent?.data)
                    }
                    buildTabs()
                    setupBizMenu()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        couponTabModel?.newCouponBottomButton?.observe(viewLifecycleOwner) { buttons ->
            if (!buttons.isNullOrEmpty()) {
                renderBottomButtons(buttons)
            } else {
                showDefaultBottomButtons()
            }
        }
    }

    /**
     * Lays the menu out in three columns with 12dp spacing, then creates a new adapter over the
     * same tabItems list.
     */
    private fun setupBizMenu() {
        if (tabItems.isNotEmpty()) {
            // The item decoration is added only once to the same RecyclerView, so spacing stays
            // the same if the tab list is delivered more than once.
            val gridLayoutManager = GridLayoutManager(context, 3)
            bizMenuRecyclerView?.layoutManager = gridLayoutManager
            if (bizMenuRecyclerView?.itemDecorationCount == 0) {
                bizMenuRecyclerView?.addItemDecoration(
                    SpacesItemDecoration(
                        3, DensityUtils.dpToPx(context, 12f)
                    )
                )
            }
            // The new adapter starts by highlighting the code of the tab that is selected when the
            // list arrives.
            val pos = tabLayout?.selectedTabPosition ?: 0
            val bikeTypeTmp = tabItems[pos].couponTabCode
            bizMenuAdapter = BizMenuAdapter(tabItems, bikeTypeTmp)

            bizMenuRecyclerView?.adapter = bizMenuAdapter
            // Menu positions equal tab positions, so selecting the tab moves the pager and resets
            // the filters through the tab listener.
            bizMenuAdapter?.setOnItemClickListener { _, _, position ->
                bizViewLayout?.visibility = View.GONE
                selectTab(position)
            }
        }
    }

    /**
     * Each tab gets the custom layout and its index as tag. Its touch listener reports a click on
     * ACTION_DOWN only when the index differs from the last one reported. It returns false so the
     * tab still handles the touch and selects itself.
     */
    private fun buildTabs() {
        for (index in tabItems.indices) {
            // tabName is component1 of CouponTabItem, which is used as the tab label and the
            // tracked name.
            val (tabName) = tabItems[index]
            val tab = tabLayout?.newTab()

            tab?.apply {
                this.tag = index
                // 设置自定义视图
                this.setCustomView(R.layout.user_item_coupon_tab_v2)
                this.customView?.let { customView ->
                    customView.setOnTouchListener { view, motionEvent ->
                        //用于触发埋点
                        if (motionEvent.action == MotionEvent.ACTION_DOWN && index != lastClickTabPos) {
                            CouponPageTracker.clickExchange(tabName)
                            lastClickTabPos = index
                        }
                        false
                    }
                    val tabNameV2 = customView.findViewById<TextView>(R.id.tv_tab_name)
                    tabNameV2?.text = tabName
                    // TabLayout selects the first tab added to an empty layout, so onTabSelected
                    // already runs for position 0 here.
                    tabLayout?.addTab(this)
                }
            }
        }

        viewPager?.offscreenPageLimit = 0
        selectInitialTab()

        // Page-load finish time is reported each time a non-empty tab list has been built.
        HuskyAPM.pageLoadFinishTime(this)
    }

    /**
     * 根据 bikeType 选中对应的 tab，并记录其名称
     */
    private fun selectInitialTab() {
        // The selection is posted so that it runs after the tabs just added. If no tab code
        // matches, nothing is posted, and the tab that addTab selected stays selected.
        val bikeType = resolveBikeType()
        for (index in tabItems.indices) {
            if (bikeType == tabItems[index].couponTabCode) {
                selectedTabName = tabItems[index].couponTabName.toString()
                tabLayout?.apply {
                    post {
                        tabLayout?.getTabAt(index)?.select()
                    }
                }
                break
            }
        }
    }

    /**
     * The built-in buttons carry an environment prefix in their web targets. They are rendered in
     * the order cardExchange, more, rewardsExchange, which are indices 1, 2 and 0 of the declared
     * list.
     */
    private fun showDefaultBottomButtons() {
        val envPrefix = EnvPathPrefix.getEnvPathPrefix()
        val buttons = listOf(
            CACBottomButtonItem(
                icon = "https://cdn.app.example/user_icon_coupon_left.png",
                text = "奖励金兑好券",
                jumpUrl = null,
                targetUrl = "https://m.app.example/AppPlatformH5/${envPrefix}latest/pr_index_bounty.html#/bounty?adsource=mycoupon",
                id = "rewardsExchange"
            ),
            CACBottomButtonItem(
                icon = "https://cdn.app.example/user_icon_coupon_right.png",
                text = "卡券兑换",
                jumpUrl = null,
                targetUrl = "card_exchange",
                id = "cardExchange"
            ),
            CACBottomButtonItem(
                icon = "https://cdn.app.example/more_coupon_icon.png",
                text = "更多优惠卡券",
                jumpUrl = null,
                targetUrl = "https://m.app.example/AppBikeMallH5/${envPrefix}latest/index.html?from=18",
                id = "more"
            )
        )
        val reorderedButtons = mutableListOf<CACBottomButtonItem>()
        reorderedButtons.run{
            clear()
            add(buttons[1])
            add(buttons[2])
            add(buttons[0])
        }
        renderBottomButtons(reorderedButtons)
    }

    /**
     * 渲染底部按钮：为每个按钮创建 [CouponAndCardBottomItemView] 并等分添加到底部布局
     */
    private fun renderBottomButtons(buttons: List<CACBottomButtonItem>) {
        // Old buttons are removed first, so each delivery replaces the row. Each button gets width
        // 0 and weight 1, so three buttons take a third each. Only the last one gets true as the
        // second setupData argument.
        bottomLayout?.removeAllViews()
        val layoutParam = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParam.weight = 1f
        try {
            if (buttons.isNotEmpty()) {
                for (index in buttons.indices) {
                    val button = CouponAndCardBottomItemView(requireContext())
                    button.setupData(buttons[index], index == buttons.size - 1)
                    bottomLayout?.addView(button, layoutParam)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Precedence: the bikeType int extra, then the tabType int extra, then the URI's bikeType
     * query when is_from_scheme is true, otherwise IntentQueryHelper. A missing or unparsable
     * value yields 100. Example: extras {tabType=3} without bikeType give 3; is_from_scheme with
     * query bikeType=abc gives 100.
     */
    private fun resolveBikeType(): Int {
        var bkType = 100
        try {
            val intent = activity?.intent
            if (intent != null && intent.hasExtra(KEY_BIKE_TYPE)) {
                bkType = intent.getIntExtra(KEY_BIKE_TYPE, 100)
            } else if (intent != null && intent.hasExtra(KEY_TAB_TYPE)) {
                bkType = intent.getIntExtra(KEY_TAB_TYPE, 100)
            } else if (intent != null && intent.getBooleanExtra("is_from_scheme", false)) {
                val data = intent.data
                if (data != null) {
                    val schemeBike = data.getQueryParameter(KEY_BIKE_TYPE)
                    if (schemeBike != null) {
                        bkType = schemeBike.toIntOrNull() ?: 100
                    }
                }
            } else {
                // With no intent, param stays null and the default 100 is returned.
                val param = intent?.let { IntentQueryHelper.getQueryParameter(it, KEY_BIKE_TYPE) }
                if (param != null) {
                    bkType = param.toIntOrNull() ?: 100
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bkType
    }

    /**
     * Only the current page is refreshed, and only when the adapter's item at that index is a
     * NewCouponContainerFragment. Both lists are passed as they are at call time.
     */
    private fun applyFilters() {
        try {
            val fragment =
                (pagerAdapter?.getItem(viewPager?.currentItem ?: 0) as? NewCouponContainerFragment)
            fragment?.refreshCoupons(sortTypes, selectedFilterTypes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights a toggle label with the blue coupon colour and bold text; resetTab reverses this.
     */
    private fun highlightTab(tv: TextView) {
        tv.setTextColor(
            ContextCompat.getColor(
                tv.context, R.color.color_0088ff_coupon
            )
        )
        tv.setTypeface(null, Typeface.BOLD)
    }

    private fun resetTab(tv: TextView) {
        tv.setTextColor(
            ContextCompat.getColor(tv.context, R.color.color_5A6066_coupon)
        )
        tv.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Returns every toggle to unselected and closes both panels without sending a refresh. It runs
     * on each tab selection, so a newly shown page does not keep the previous page's choices.
     */
    private fun resetFilters() {
        sortTypes.clear()
        selectedFilterTypes?.clear()

        buyCouponTv?.let {
            resetTab(it)
        }
        buyCouponSelected = false
        lastGetCouponTv?.let {
            resetTab(it)
        }
        grantTimeSelected = false
        comingCouponTv?.let {
            resetTab(it)
        }
        expireTimeSelected = false
        freeCouponTv?.let {
            resetTab(it)
        }
        freeCouponSelected = false

        freeCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
        buyCouponTv?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)

        filterViewLayout?.apply {
            visibility = View.GONE
        }
        bizViewLayout?.visibility = View.GONE
    }

    /**
     * Remembers the current page for onFragmentShow and closes both panels.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        savedPageIndex = viewPager?.currentItem
        filterViewLayout?.visibility = View.GONE
        bizViewLayout?.visibility = View.GONE
    }

    fun showExchangeDialog() {}

    private fun selectTab(position: Int) {
        tabLayout?.getTabAt(position)?.select()
    }

    private fun switchToPage(position: Int) {
        resetFilters()
        // false switches pages without the scroll animation.
        viewPager?.setCurrentItem(position, false)
    }

    /**
     * If the URI has a bikeType, the sort applies only when the selected tab's code, as text,
     * equals it; otherwise any tab applies it. Example: with bikeType=2, selecting the tab with
     * code 1 does nothing and keeps the one-time chance, and selecting code 2 applies the sort.
     */
    private fun applySortForTab(tabPosition: Int) {
        if (tabPosition >= tabItems.size || tabPosition < 0) return
        val tabItem = tabItems[tabPosition]
        val bikeTypeStr = activity?.intent?.data?.getQueryParameter(KEY_BIKE_TYPE)
        val sortStr = activity?.intent?.data?.getQueryParameter(KEY_SORT)

        if (!bikeTypeStr.isNullOrBlank()) {
            if (tabItem.couponTabCode.toString() == bikeTypeStr) {
                applySortParam(sortStr)
            }
        } else {
            applySortParam(sortStr)
        }
    }

    /**
     * Sets the highlight and sortTypes without a refresh. The flag is cleared even when the value
     * matches neither sort code, so an unknown value also uses up the one-time chance.
     */
    private fun applySortParam(sortStr: String?) {
        if (sortStr != null && !sortStr.isNullOrBlank() && isPerformSortTypes) {
            if(sortStr==SortTypeEnum.GRANT_TIME.code){
                toggleGrantTimeSort(false)
            }else if(sortStr==SortTypeEnum.EXPIRE_TIME.code){
                toggleExpireTimeSort(false)
            }
            isPerformSortTypes = false
        }
    }

    override fun onExchangeSuccess() {

    }
}
