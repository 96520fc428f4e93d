/*
 * Drives the user's account ("me") page: it finds its child views, hands them to a
 * MePagePresenter, and lets that presenter fill them through the MeView callbacks below. initView
 * looks up the views in a fixed order (header, grids, title bar) before it creates the presenter.
 * User clicks go back to the presenter, and most of them are deferred through runDelayed first.
 * UserTitleHelper watches the scroll view and calls onTitleShow or onTitleHide to switch the title
 * bar's colour and the status-bar spacer. onFragmentShow and onFragmentHide swap the ImmersionBar
 * status-bar setup, announcement page-in and page-out, and page-view tracking, while the travel
 * and energy views are looked up only when their data first arrives.
 */
package com.cytavel.userbundle.business.me

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.expose.setExposeScrollerListener
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ads.ext.gone
import com.cytavel.ui.view.ext.hide
import com.cytavel.userbundle.utils.DelayUtils.runDelayed
import com.cytavel.common.view.ext.setVisible
import com.cytavel.ui.view.ext.show
import com.cytavel.library.announcement.AnnouncementView
import com.cytavel.middleware.tablibrary.view.MsgCountDotView
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.presenter.MePagePresenter
import com.cytavel.userbundle.business.me.presenter.MePresenter
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.me.view.MeTravelDataCardV2
import com.cytavel.userbundle.business.me.view.MeVipRemindView
import com.cytavel.userbundle.business.me.view.MultiLineGridView
import com.cytavel.userbundle.business.me.view.singlegridview.MeMayiEnergyView
import com.cytavel.userbundle.business.me.view.singlegridview.SingleGridView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.menu.view.UserTitleHelper
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.utils.UbtTracker
import kotlinx.android.synthetic.main.user_fragment_me.scroll_view

/**
 * Implements MeView so the presenter can push data into the page, and OnTitleScrollListener so the
 * scroll-driven title helper can call back into it.
 */
class MeFragment :
  BaseFragment(),
  MePresenter.MeView,
  UserTitleHelper.OnTitleScrollListener {
  private var vipRemindView: MeVipRemindView? = null
  /**
   * Besides holding the view, a null value here means initTravelEnergyViews has not yet done its
   * lookup.
   */
  private var travelEnergyRootView: View? = null
  private var travelDataCardView: MeTravelDataCardV2? = null
  private var mayiEnergyView: MeMayiEnergyView? = null
  /**
   * Only trackVipRemindPageIn writes this field, and showVipInfo does not touch it.
   */
  private var vipInfo: MeVipInfo? = null
  private var presenter: MePresenter? = null
  private var titleBar: RelativeLayout? = null
  private var fakeStatusView: View? = null
  private var avatarView: ImageView? = null
  private var nameView: TextView? = null
  private var gameView: ImageView? = null
  private var headerGridView: SingleGridView? = null
  private var orderEntranceView: MainEnterView? = null
  private var mainEntrance1View: MainEnterView? = null
  private var mainEntrance2View: MainEnterView? = null
  private var recommendList: MultiLineGridView? = null
  private var recommendLayout: LinearLayout? = null
  private var moreList: MultiLineGridView? = null
  private var moreLayout: LinearLayout? = null
  private var recentGameList: MultiLineGridView? = null
  private var recentGameLayout: LinearLayout? = null
  private var recentMoreView: TextView? = null
  private var settingView: ImageView? = null
  private var topBarBadgeLayout: RelativeLayout? = null
  private var badgeView: MsgCountDotView? = null
  private var badgeDotView: MsgCountDotView? = null
  private var titleTextView: TextView? = null
  private var scrollView: NestedScrollView? = null
  private var announcementView: AnnouncementView? = null
  override fun getContentViewId(): Int {
    return R.layout.user_fragment_me
  }
  
  /**
   * Records the load start here; markPageLoadFinished records the matching finish time.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    HuskyAPM.pageLoadStartTime(this)
  }
  
  override fun initView(rootView: View, savedInstanceState: Bundle?) {
    initHeaderView(rootView)
    initPageGridView(rootView)
    initTitleViews(rootView)
    val context = requireContext()
    presenter = MePagePresenter(context, this)
    presenter?.let {
      setPresenter(it)
    }
    initScrollView()
  }
  
  private fun initScrollView() {
    // Any exception is discarded, so if this call fails the page keeps working without the
    // listener.
    try {
      scroll_view.setExposeScrollerListener()
    } catch (e: Exception) {
    }
  }
  
  private fun initTitleViews(rootView: View) {
    titleBar = rootView.findViewById(R.id.title_rlt)
    settingView = rootView.findViewById(R.id.iv_setting)
    topBarBadgeLayout = rootView.findViewById(R.id.fl_top_bar_badge)
    badgeView = rootView.findViewById(R.id.view_badge)
    badgeDotView = rootView.findViewById(R.id.view_badge_dot)
    titleTextView = rootView.findViewById(R.id.title_tv)
    scrollView = rootView.findViewById(R.id.scroll_view)
    fakeStatusView = rootView.findViewById(R.id.fake_status)
    settingView?.setOnClickListener {
      onSettingClick(it)
    }
    topBarBadgeLayout?.setOnClickListener {
      onTopBarBadgeClick(it)
    }
    // The helper gets the title text, the bar and the scroll view, and reports back to this
    // fragment through onTitleShow and onTitleHide.
    val userTitleHelper =
      UserTitleHelper(titleTextView, titleBar, scrollView, null).setTitleScrollListener(this)
    userTitleHelper.init()
    initStatusBar()
  }
  
  private fun onSettingClick(v: View) {
    presenter?.onMessageClick()
  }
  
  private fun onTopBarBadgeClick(v: View) {
    presenter?.onSettingClick()
  }
  
  private fun initHeaderView(rootView: View) {
    avatarView = rootView.findViewById(R.id.iv_avatar)
    gameView = rootView.findViewById(R.id.game_view)
    nameView = rootView.findViewById(R.id.tv_name)
    headerGridView = rootView.findViewById(R.id.ll_user_function)
    orderEntranceView = rootView.findViewById(R.id.ll_entrance_order)
    mainEntrance1View = rootView.findViewById(R.id.ll_main_entrance1)
    mainEntrance2View = rootView.findViewById(R.id.ll_main_entrance2)
    announcementView = rootView.findViewById(R.id.rl_notice)
    // context!! throws if the fragment is not attached; it is attached here because initView runs
    // with a live root view.
    announcementView?.init(context!!, 401, true)
    vipRemindView = rootView.findViewById(R.id.rl_vip_remind)
    gameView?.setOnClickListener {
      onGameViewClick(it)
    }
    avatarView?.setOnClickListener {
      onAvatarClick(it)
    }
    nameView?.setOnClickListener {
      onNameClick(it)
    }
    orderEntranceView?.setOnClickListener {
      onOrderEntranceClick(it)
    }
    mainEntrance1View?.setOnClickListener {
      onMainEntrance1Click(it)
    }
    mainEntrance2View?.setOnClickListener {
      onMainEntrance2Click(it)
    }
  }
  
  private fun onGameViewClick(v: View) {
    presenter?.onGameClick()
  }
  
  private fun onAvatarClick(v: View) {
    presenter?.onAvatarClick()
  }
  
  private fun onNameClick(v: View) {
    presenter?.onNameClick()
  }
  
  private fun onOrderEntranceClick(v: View) {
    presenter?.onOrderClick()
  }
  
  private fun onMainEntrance1Click(v: View) {
    // The presenter call and the dismiss both run later, inside runDelayed, with the presenter
    // action first.
    runDelayed {
      presenter?.onMainEntrance1Click()
      mainEntrance1View?.dismiss()
    }
  }
  
  private fun onMainEntrance2Click(v: View) {
    runDelayed {
      presenter?.onMainEntrance2Click()
      mainEntrance2View?.dismiss()
    }
  }
  
  private fun initPageGridView(rootView: View) {
    recommendList = rootView.findViewById(R.id.recommend_list)
    recommendLayout = rootView.findViewById(R.id.ll_recommend)
    moreLayout = rootView.findViewById(R.id.ll_more)
    moreList = rootView.findViewById(R.id.more_list)
    // Of the three grids, only the "more" and recent-game grids get a type tag here; the recommend
    // grid keeps whatever default it has.
    moreList?.setMultiType("more")
    recentGameList = rootView.findViewById(R.id.recent_game_list)
    recentGameList?.setMultiType("mygame")
    recentGameLayout = rootView.findViewById(R.id.ll_recent_game)
    recentMoreView = rootView.findViewById(R.id.recent_more_game)
    // Each grid passes the clicked item (it) on to its own presenter handler, deferred through
    // runDelayed.
    recommendList?.setOnItemClickListener {
      runDelayed {
        presenter?.onRecommendGridClick(it)
      }
    }
    moreList?.setOnItemClickListener {
      runDelayed {
        presenter?.onMoreGridClick(it)
      }
    }
    recentGameList?.setOnItemClickListener {
      runDelayed {
        presenter?.onRecentGameClick(it)
      }
    }
    recentMoreView?.setOnClickListener {
      onRecentMoreClick(it)
    }
  }
  
  private fun onRecentMoreClick(v: View) {
    runDelayed {
      presenter?.onRecentMoreClick()
    }
  }
  
  private fun initStatusBar() {
    adjustStatusBarHeight()
  }
  
  override fun markPageLoadFinished() {
    HuskyAPM.pageLoadFinishTime(this)
  }
  
  fun onDataReset() {
  }
  
  /**
   * A null info returns early and leaves the name as it was shown before.
   */
  override fun showMineInfo(mineInfo: MineInfo?) {
    if (mineInfo == null) {
      return
    }
    if (!isLogin()) {
      // When logged out, the name shows a fixed prompt with no trailing icon or padding, which
      // clears any icon left from a logged-in state.
      nameView?.text = "点击登录/注册"
      nameView?.setCompoundDrawables(null, null, null, null)
      nameView?.compoundDrawablePadding = 0
    } else {
      nameView?.text = mineInfo.nickName
      val drawable =
        ContextCompat.getDrawable(context!!, R.drawable.user_icon_edit)
      // setCompoundDrawables draws a drawable at its bounds, so the bounds must be set first; this
      // makes a 16dp square icon.
      drawable?.setBounds(
        0, 0,
        DensityUtils.dp2px(context!!, 16f),
        DensityUtils.dp2px(context!!, 16f)
      )
      // The edit icon sits at the end of the nickname, with 10dp of padding between the text and
      // the icon.
      nameView?.setCompoundDrawables(null, null, drawable, null)
      nameView?.compoundDrawablePadding = DensityUtils.dp2px(context, 10f)
    }
  }
  
  override fun showHeaderFunctions(list: List<HeaderFunctionInfo>) {
    headerGridView?.setData(list)
    // The click listener is set again on every call, so the latest one replaces any earlier one.
    headerGridView?.setOnSingleLineItemClickListener {
      runDelayed {
        presenter?.onHeaderFunctionClick(it)
      }
    }
  }
  
  override fun hideRefresh() {
  }
  
  override fun setAvatar(img: Drawable) {
    avatarView?.setImageDrawable(img)
  }
  
  override fun setAvatarResource(resId: Int) {
    avatarView?.setImageResource(resId)
  }
  
  override fun showMessageCount(count: Int, status: Int) {
    // A status of 0 shows the numeric badge; any other status shows the dot view instead, so only
    // one of the two is visible at a time.
    if (status == 0) {
      badgeView?.show()
      badgeDotView?.hide()
      badgeView?.setShowStyle(status)
      badgeView?.setMsgCount(count)
    } else {
      badgeDotView?.show()
      badgeView?.hide()
      badgeDotView?.setShowStyle(status)
      badgeDotView?.setMsgCount(count)
    }
  }
  
  private fun adjustStatusBarHeight() {
    // On SDK versions below 19 the height stays 0, so the spacer takes up no room.
    var statusHeight = 0
    if (Build.VERSION.SDK_INT >= 19) {
      statusHeight = getStatusBarHeight()
    }
    // If the spacer has no layout params yet, lp is null and nothing changes.
    val lp = fakeStatusView?.layoutParams
    lp?.height = statusHeight
    fakeStatusView?.layoutParams = lp
  }
  
  fun getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the dimen is missing, and this method then returns 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
  }
  
  override fun setGameVisible(visible: Boolean) {
    gameView?.setVisible(visible)
  }
  
  override fun showGameIcon(imageUrl: String?) {
    gameView?.let { ImageLoader.loadUrlInto(imageUrl, it) }
  }
  
  override fun showGridMain(list: List<GridInfo>?) {
    // A null or empty list hides both entrances.
    if (list.isNullOrEmpty()) {
      mainEntrance1View?.hide()
      mainEntrance2View?.hide()
    } else if (list.size >= 2) {
      mainEntrance1View?.show()
      mainEntrance2View?.show()
      mainEntrance1View?.bindData(list[0])
      mainEntrance2View?.bindData(list[1])
    } else {
      mainEntrance1View?.show()
      mainEntrance2View?.hide()
      mainEntrance1View?.bindData(list[0])
    }
  }
  
  override fun setRecommendVisible(visible: Boolean) {
    recommendLayout?.setVisible(visible)
  }
  
  override fun setMoreVisible(visible: Boolean) {
    moreLayout?.setVisible(visible)
  }
  
  override fun showGridRecommend(list: List<GridInfo>?) {
    recommendList?.setData(list)
  }
  
  override fun showGridMore(list: List<GridInfo>?) {
    moreList?.setData(list)
  }
  
  override fun setRecentGameVisible(visible: Boolean) {
    recentGameLayout?.setVisible(visible)
  }
  
  override fun setRecentMoreVisible(visible: Boolean) {
    recentMoreView?.setVisible(visible)
  }
  
  override fun showGridRecentGame(list: List<GridInfo>?) {
    recentGameList?.setData(list)
  }
  
  override fun onFragmentShow() {
    super.onFragmentShow()
    // While the page is visible, the status bar is transparent and the window does not fit system
    // windows, so content draws beneath the status bar and fakeStatusView stands in for its
    // height.
    ImmersionBar.with(requireActivity())
      .fitsSystemWindows(false)
      .transparentStatusBar()
      .statusBarDarkFont(true)
      .keyboardEnable(false)
      .init()
    announcementView?.onPageIn()
    UbtUtil.addPlatformPageView("app_myAccount")
  }
  
  override fun onFragmentHide() {
    super.onFragmentHide()
    announcementView?.onPageOut()
    // Uses the vipInfo cached by trackVipRemindPageIn; it is null until that call arrives.
    vipRemindView?.pageOutVipRemindTrack(vipInfo)
    // Restores a white, system-window-fitting status bar for whatever is shown after this page.
    ImmersionBar.with(requireActivity())
      .statusBarColor(R.color.color_white_bg)
      .fitsSystemWindows(true)
      .statusBarDarkFont(true)
      .keyboardEnable(false)
      .init()
    UbtUtil.addPlatformPageViewOut("app_myAccount")
  }
  
  /**
   * When the collapsed title appears, the bar turns solid and the spacer is shown, so the coloured
   * area also covers the status bar.
   */
  override fun onTitleShow() {
    presenter?.onTitleShow()
    titleTextView?.show()
    titleBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_0096FF))
    fakeStatusView?.show()
  }
  
  override fun onTitleHide() {
    titleBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
    // gone removes the spacer's space from the layout, not just its drawing.
    fakeStatusView?.gone()
    titleTextView?.hide()
  }
  
  override fun showTitle(nickName: String?) {
    titleTextView?.text = "我的"
  }
  
  override fun showAnnouncement(url: String?) {
    // A null or empty url hides the announcement, and any other value shows it; the url itself is
    // not passed to the view.
    url?.takeIf { it.isNotEmpty() }?.let { announcementView?.show() } ?: run {
      announcementView?.hide()
    }
  }
  
  override fun showTravelData(info: TravelDataEntranceInfo?) {
    // Each call looks up the card again, and each call sends another exposure event.
    initTravelEnergyViews()
    travelDataCardView = mRootView?.findViewById(R.id.travelDataCardV2)
    travelDataCardView?.setup(info)
    travelDataCardView?.show()
    UbtTracker.trackPlatformExpose(
      "app_myAccount", "platform_my_traveling_data", "platform_my_traveling_data"
    )
  }
  
  private fun initTravelEnergyViews() {
    // The lookup runs only once. If mRootView is null, both fields stay null and the next call
    // tries again.
    if (travelEnergyRootView == null) {
      mRootView?.let {
        travelEnergyRootView = it.findViewById(R.id.travelEnergyRootView)
        mayiEnergyView = it.findViewById(R.id.mayiEnergyView)
      }
    }
    travelEnergyRootView?.show()
  }
  
  /**
   * Shares the lazy lookup with showTravelData, so whichever arrives first makes the common root
   * visible.
   */
  override fun showMayiEnergy(info: MeMayiEnegyInfo?) {
    initTravelEnergyViews()
    mayiEnergyView?.show(info)
  }
  
  override fun showVipInfo(vipInfo: MeVipInfo?) {
    // The reminder shows only when the info is non-null and showVip is true; in every other case
    // it is hidden.
    vipInfo?.takeIf { it.showVip }?.let {
      vipRemindView?.show()
      vipRemindView?.bindData(it)
    } ?: run {
      vipRemindView?.hide()
    }
  }
  
  override fun trackVipRemindPageIn(vipInfo: MeVipInfo?) {
    // Cached here so that onFragmentHide can report page-out with the same info used for page-in.
    this.vipInfo = vipInfo
    vipRemindView?.pageInVipRemindTrack(vipInfo)
  }
}
