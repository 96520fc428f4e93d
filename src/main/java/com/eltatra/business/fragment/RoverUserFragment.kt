/*
 * Builds the account tab screen: a collapsing header with user info, a wish-list card, an order
 * entry, a scan button and a creation banner, above a ViewPager that holds one collection page.
 * initView creates that page and wires the pager to the TabLayout, and onViewCreated attaches the
 * click handlers and requests the banner data. Each onResume calls updateData, which first
 * switches between the logged-in and empty layouts and then fetches user info for the header, the
 * wish-list card and the collection page. Async callbacks check that the view still exists before
 * touching it. The class also registers this tab with TabCenter at position 3, and it tracks
 * page-in and page-out events on start and stop.
 */
package com.eltatra.business.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.adapter.BannerImageAdapter
import com.cytavel.magiccube.widget.banner.indicator.RectangleIndicator
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar
import com.eltatra.business.activity.RoverScannerActivity
import com.eltatra.business.activity.RoverSettingActivity
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.banner.BannerHelper
import com.eltatra.business.map.image.ViewUtils
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.entity.Detail
import com.eltatra.business.repo.model.entity.RoverXinYuanData
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.widget.RoverSmartRefreshLayout
import com.eltatra.business.widget.RoverUserInfoView
import com.eltatra.business.widget.RoverUserTabLayoutItemView
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.activity.RoverWebActivity
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * The four login observer callbacks do nothing, so a change in login state shows on screen only
 * when updateData runs again, on resume or on pull-to-refresh.
 */
class RoverUserFragment : BaseFragment() , LoginService.LoginObserver ,HomeTabRegistrar{

    private var tabLayout: TabLayout? = null
    private var rl_userinfo_viewpager: ViewPager? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    /**
     * Resolved when the fragment is constructed. If the located service is not a RoverMainService,
     * the cast throws at instantiation.
     */
    val dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

    /**
     * 用户信息
     */
    var userInfo:RoverUserInfo? = null

    /**
     * Shown in place of the pager by smartLayoutSet when the user is logged out.
     */
    var rover_nologin_empty_view:LinearLayout? = null

    /**
     * Custom view of tab 0, captured in initTabView so that the collection page's count callback
     * and smartLayoutSet can relabel it.
     */
    var collectTabView: RoverUserTabLayoutItemView? = null

    var tabCollectFragment:RoverUserCollectFragment? = null

    var tabCreateFragment:RoverUserCreateFragment? = null

    /**
     * appbarview
     */
    var appbarlayout :AppBarLayout?= null

    /**
     * May be null. Every use goes through a safe call, so with no service the login checks read as
     * false and startLogin does nothing.
     */
    val accountService: LoginService? = Router.getService(LoginService::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so the observer spans the fragment's whole
        // lifetime, not just its view's lifetime.
        accountService?.registerObserver(this)
        Log.d("rover", "user framgentn create1")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the PageViewOutEvent in onStop, which uses the same two identifiers.
        UbtTracker.getInstance().track(PageViewEvent("popin","popin_me"))
    }

    override fun onStop() {
        super.onStop()
        UbtTracker.getInstance().track(PageViewOutEvent("popin","popin_me"))
    }

    override fun onDestroy() {
        super.onDestroy()
        accountService?.unregisterObserver(this)

    }

    override fun onLoginSuccess() {

    }

    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    override fun onLogout() {

    }


    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        initNavigation(activity, false)
        rootView?.let {
            // Must run before initTabView, because the pager adapter and the tab loop take their
            // counts from tabFragmentList and tabTitleList.
            initTabFragments()
            initTabView(it)

            rover_nologin_empty_view = it.findViewById(R.id.rover_nologin_empty_view)
        }

    }

    /**
     * 创作入口数据初始化
     */
    private fun initCreatData(){
        // The boolean shows or hides the card and gates reading the detail list. The card's final
        // visibility is decided again at the end of the callback.
        dataService.queryRecruitment("userHomeBanner"){ s, u ->
            if (view == null) {
                // The response can arrive after the view is destroyed. requireView would then
                // throw, so the callback stops here.
                return@queryRecruitment
            }
            requireView().findViewById<CardView>(R.id.createCv)?.let { it1 ->
                ViewUtils.setVisible(it1,s)
            }
            if (s){
                // Stored only when the flag is true. When it is false, detailList keeps its
                // earlier value, and that value still drives the visibility check below.
                detailList = u?.detailList
                if (u?.detailList?.isNotEmpty() == true && u.detailList?.firstOrNull() != null &&u.detailList?.firstOrNull()?.image != null ) {
                    setDataBindBanner()
                }

            }

            // Overrides the flag-based visibility set above. For example, if the flag is true but
            // the list is empty, the card ends up hidden.
            ViewUtils.setVisible(this.requireView().findViewById(R.id.createCv),!detailList.isNullOrEmpty())
        }
    }

    /**
     * Shared between banner binding and the banner click handler. A clicked position indexes
     * straight into this list.
     */
    var detailList: List<Detail>? = null
    /**
     * 创作数据绑定banner
     */
    fun setDataBindBanner(){
        // A null image becomes an empty string rather than being skipped, so each banner position
        // stays equal to its index in detailList.
        val list = ArrayList<String?>()
        detailList?.forEach { detail ->
            list.add(detail.image ?: "")
        }

        BannerHelper.setBannerImages( requireView().findViewById(R.id.mineBanner),requireActivity()!!,list)
        requireView().findViewById<Banner<*, *>>(R.id.mineBanner)?.setIndicator(RectangleIndicator(requireContext()))
        // The clicked position maps back to detailList. A detail without a link does nothing on
        // click.
        requireView().findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.mineBanner).adapter?.setOnBannerListener { data, position ->
            detailList?.get(position)?.link?.let {
                RoverWebActivity.start(
                    requireActivity(),
                    it
                )
            }

        }
    }

    /**
     * 初始化tab fragment
     */
    private fun initTabFragments(){
        // Once tabCollectFragment exists this guard returns early, so the collect page is created
        // and added to tabFragmentList only once, however often initView runs.
        if (tabCollectFragment != null) {
            return
        }

        tabCollectFragment = RoverUserCollectFragment()
        tabCollectFragment?.let {
            tabFragmentList.add(it)
        }

        // A count of 0 restores the bare title. A count of 5 appends " 5" to that same title.
        tabCollectFragment?.updatePageCountCallback {
            if (it == 0) {
                collectTabView?.setText("\uD83C\uDF1F" + "我的收藏")
            } else {
                collectTabView?.setText("\uD83C\uDF1F" + "我的收藏" + " $it")
            }
        }


    }

    /**
     * Holds the pages in pager order. getItem and getCount read it directly, so the adapter never
     * creates pages itself.
     */
    val tabFragmentList = ArrayList<Fragment>()
    /**
     * Parallel to tabFragmentList by index. getPageTitle and the tab loop read it by page
     * position, so it must have at least as many entries as there are pages.
     */
    val tabTitleList = arrayListOf("\uD83C\uDF1F" + "我的收藏")

    /**
     * 初始化tab view
     */
    private fun initTabView(rootView: View) {

        tabLayout = rootView.findViewById(R.id.rl_tab_layout)
        rl_userinfo_viewpager = rootView.findViewById(R.id.rl_userinfo_viewpager)
        // Keeps up to two pages on each side of the current one alive instead of destroying their
        // views.
        rl_userinfo_viewpager?.offscreenPageLimit = 2

        collapsingToolbarLayout = rootView.findViewById(R.id.rl_user_center_maingroup)

        // Uses childFragmentManager, so the pages are nested inside this fragment and follow its
        // lifecycle.
        rl_userinfo_viewpager?.adapter = object : FragmentPagerAdapter(
            childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList[position]
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList[position]
            }
        }

        rl_userinfo_viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


        // Rebuilds the tabs from the adapter's page count and titles. This has to happen before
        // the loop below, which reads tabCount.
        tabLayout?.setupWithViewPager(rl_userinfo_viewpager)
        tabLayout?.setTabMode(TabLayout.MODE_FIXED)


        for (i in 0 until tabLayout?.tabCount!!) {
            var tab = tabLayout?.getTabAt(i)
            Log.d("rover","tab item = "+tab)
            if (tab != null) {
                // Each tab gets a custom item view showing its title. Tab 0 is selected, marked as
                // selected and kept as collectTabView.
                var tabItem = LayoutInflater.from(context).inflate(R.layout.rover_user_tabitem_layout, tabLayout, false) as RoverUserTabLayoutItemView
                tab?.customView = tabItem

                var title = tabTitleList[i]
                tabItem.setText(title)
                if (i == 0) {
                    tab?.let {
                        tabLayout?.selectTab(it)
                    }
                    tabItem.setTabSelect(true)
                    collectTabView = tabItem
                }else{
                    tabItem.setTabSelect(false)
                }
            }
        }

        // Both handlers cast the tab's custom view to RoverUserTabLayoutItemView, relying on the
        // loop above having set one on every tab.
        tabLayout?.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var customView = tab?.customView as RoverUserTabLayoutItemView
                Log.d("rover", "onTabSelected = $customView")
                customView.setTabSelect(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.d("rover", "onTabUnselected = ${view}")
                (tab?.customView as RoverUserTabLayoutItemView).setTabSelect(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        appbarlayout = rootView.findViewById(R.id.rl_user_info_appbarlayout)
        appbarlayout?.addOnOffsetChangedListener(AppBarOffsetListener())


    }

    /**
     * 监听滑动回调
     */
    class AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        }

    }

    /**
     * Layout resource of this fragment's content, from which every findViewById in this class
     * reads.
     */
    override fun getContentViewId(): Int {
        return R.layout.rover_user_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //设置
        requireView().findViewById<ImageView>(R.id.iv_mine_setting)?.let {
            it.setOnClickListener {
                context?.let {
                    // 个人中心设置
                    RoverSettingActivity.start(it)
                }

            }
        }

        //扫一扫
        requireView().findViewById<ImageView>(R.id.iv_mine_scan)?.let {
            it.setOnClickListener {
                activity?.let {
                    // Launched through scanLauncher, so the scanner's result returns to the
                    // callback registered at the bottom of this class.
                    scanLauncher.launch(RoverScannerActivity.createIntent(requireActivity()))
                }
            }
        }

        //订单
        requireView().findViewById<CardView>(R.id.myOrderCv)?.let {
            // Throttled click. A logged-in user gets the order list URL in a web page, and anyone
            // else is sent to login.
            ViewUtils.throttleClick(it){
                if (accountService?.isLogin() == true) {
                    RoverWebActivity.start(
                        requireActivity(),
                        RoverConfigManager.getInstance().getOrderListUrl()
                    )
                } else {
                    accountService?.startLogin(requireContext())
                }
            }
        }

        // Runs once per view creation, unlike updateData, which runs on every resume.
        initCreatData()

    }




    private fun initNavigation(context: Activity?,fitSystem:Boolean) {
        if (context != null) {
            // Failures from status bar setup are printed and swallowed, so they cannot stop the
            // view from initialising.
            try {
                // Dark status bar text needs API 23 or later, so older devices only get the
                // fitsSystemWindows setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    ImmersionBar.with(context).statusBarColor(R.color.color_transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem)
                        .init()
                }else{
                    ImmersionBar.with(context).fitsSystemWindows(fitSystem).init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume is what picks up a login or logout that happened on another
        // screen.
        updateData()
    }

    fun userLogin():Boolean{
        return dataService.isLoggedIn()
    }


    fun updateData() {
        // Switches the layout right away from the current login state, before the fetch returns.
        // The fetch still runs when the user is logged out.
        smartLayoutSet()
        dataService.fetchUserInfo(callback = { info ->
            if (view == null) {
                return@fetchUserInfo
            }
            this.userInfo = info

            //初始化用户信息
            requireView().findViewById<RoverUserInfoView>(R.id.rl_userinfo_view)?.let {
                // Receives the login flag and the info even when the info is null, so the header
                // can render its logged-out form.
                it.initUserInfoView(userLogin(),info)
            }

            //初始化心愿单
            if (this.userInfo != null) {
                if (this.userInfo?.xinYuanData != null){
                    updateXinYuanData(this.userInfo?.xinYuanData!!)
                }else{
                    var xinYuan = RoverXinYuanData()
                    xinYuan.aliasName = "心愿单"
                    updateXinYuanData(xinYuan)
                }
            }

            tabCollectFragment?.reloadData()
        })
    }


    private fun updateXinYuanData(item: RoverXinYuanData) {
        var desc = ""

        // The empty text depends on the total count, while the shown number is the location count.
        // A location count of 3 gives "3个地点".
        if (item.getTotalNumber() == 0) {
            desc = "暂无内容"
        } else {
            desc = "${item.getLocationCount()}个地点"
        }

        var xinyuanDesc = requireView().findViewById<TextView>(R.id.user_info_xinyuan_desc)
        xinyuanDesc?.let {
            it.setText(desc)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_userinfo_xinyuan)?.let {
            // The listener is replaced on each update so that it captures the newest item. The
            // default item opens the detail page with an empty guid.
            it.setOnClickListener {
                if (accountService?.isLogin() == true) {
                    context?.let {
                        RoverMapDetailActivity.launch(
                            it,
                            item.guid ?: ""
                        )
                    }
                } else {
                    accountService?.startLogin(requireContext())
                }
            }

        }

    }

    /**
     * 设置刷新控件
     */
    private fun smartLayoutSet(){
        // Login state here comes from dataService, while the click handlers check accountService.
        if (userLogin()) {
            if (rl_userinfo_viewpager != null) {
                ViewUtil.show(rl_userinfo_viewpager!!)
            }
            if (rover_nologin_empty_view != null) {
                ViewUtil.hide(rover_nologin_empty_view!!)
            }

            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setEnableRefresh(true)
            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setEnableLoadMore(false)
            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setRefreshHeader(ClassicsHeader(activity))
            // Assigns a static field, so the release text changes for every ClassicsHeader in the
            // process, not just this one.
            ClassicsHeader.REFRESH_HEADER_RELEASE="释放立即刷新"
            // Refresh calls updateData and ends the animation at once, without waiting for the
            // fetch callback. updateData reruns this method, which reinstalls the listener.
            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setOnRefreshListener {
                updateData()
                requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.finishRefresh()
            }
        } else {

            // On logout the tab label loses any item count left over from a previous session.
            collectTabView?.let {
                it.setText("\uD83C\uDF1F" + "我的收藏")
            }
            if (rl_userinfo_viewpager != null) {
                ViewUtil.hide(rl_userinfo_viewpager!!)
            }
            if (rover_nologin_empty_view != null) {
                ViewUtil.show(rover_nologin_empty_view!!)
            }
            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setEnableRefresh(false)
            requireView().findViewById<RoverSmartRefreshLayout>(R.id.rl_userinfo_refreshView)?.setEnableLoadMore(false)
        }


    }

    override fun registerPageTab(context: Context?) {
        // Looks up tab 3, the same position passed as index in registerTabBasicInfo.
        var tabBean =   TabCenter.getInstance().getTabById(3);


        tabBean.setProvider(object : UserTabViewProvider(){
        })
    }

    override fun registerTabBasicInfo(context: Context?) {
        // Without a context nothing is registered.
        context ?: return
        registerTabBasicInfo(context,"我的",R.mipmap.rover_tabbar_trip_unselected,R.mipmap.rover_tabbar_trip_selected,3,
            "rover_user");
    }

    /**
     * 注册tab 数据
     */
    private fun registerTabBasicInfo(context: Context, title: String, iconId: Int, selectedIconId: Int, index: Int, tabType: String) {
        val resources = context.resources;

        //tab样式
        val normalState = TabItem2() //未选中
        normalState.normalBgColor = (ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null))
        normalState.normalText = (title)
        normalState.normalTextColor = (10)
        normalState.normalIcon = (iconId)

        val selectedTabState = TabItem2() //选中
        selectedTabState.normalBgColor = (ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null))
        selectedTabState.normalText = (title)
        selectedTabState.normalTextColor = (10)
        selectedTabState.normalIcon = (selectedIconId)

        // Groups both styles for one tab: currentTab carries the selected style and previousTab
        // the unselected one.
        val tabSelectionState = TabSelectionState() //全部状态
        tabSelectionState.position = (index)
        tabSelectionState.tabType = (tabType)

        tabSelectionState.currentTab = (selectedTabState)

        tabSelectionState.previousTab = (normalState)
        // Adds the tab's description to TabCenter, where registerPageTab later looks it up by
        // position.
        TabCenter.getInstance().addTab(tabSelectionState)


    }


    /**
     * Registered in a property initializer, so it exists before the fragment is created, as
     * AndroidX requires of registerForActivityResult.
     */
    private val scanLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            data?.getStringExtra("SCAN_RESULT")?.let { content ->
                // 判断是否是位置二维码，是则打开位置详情
                try {
                    val mapId = Uri.parse(content).getQueryParameter("mapId")
                    if (!mapId.isNullOrBlank()) {
                        RoverMapDetailActivity.launchWithGlobalView(requireContext(), mapId, true, "topic")
                        return@registerForActivityResult
                    }
                } catch (e: Exception) {
                    return@let
                }
            }
        }
    }


}
