/*
 * Shows a detail page for one map point with an image banner, point details, a wishlist toggle, a
 * share panel and an AI travel entry. The fragment starts from the PointItem given to its
 * constructor and derives an id from it. Once the root view has been laid out, it uses that id to
 * query the full operation point. On success, showPointDetail fills the banner from the point's
 * pictures; otherwise showDefaultBanner shows a default image together with the raw item's own
 * data. The wishlist, share and AI click handlers all read the shared operationPoint and pointItem
 * fields, so they act on whichever point was loaded last. Collapsing the app bar fades the toolbar
 * in, and a login change between resumes triggers the query again.
 */
package com.eltatra.business.map.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galleren.builder.ImagePreviewBuilder
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.widget.banner.indicator.CircleIndicator
import com.cytavel.magiccube.widget.banner.listener.OnBannerListener
import com.cytavel.mapbundle.LocationHelper
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.dialog.ShareDialog2
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.banner.BannerHelper
import com.eltatra.business.map.image.setOnSingleClickListener
import com.eltatra.business.map.imageviewer.loader.GlideImageLoader
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.RoverContent
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.utils.ChannelManager
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.service.ServiceLocator
import com.eltatra.support.scope.activity.RoverWebActivity
import com.eltatra.support.scope.map.MapNavigator
import com.eltatra.support.scope.model.AiEntity
import kotlinx.android.synthetic.main.rover_position_detail.*
import kotlin.math.abs

/**
 * The PointItem passed here is kept as rawPointItem and is used both to pick the query id and as
 * fallback data when the query returns no point.
 */
class RoverPositionDetailFragment(defaultRawData: PointItem) : BaseFragment() {

    /**
     * Holds the loaded or fallback point; the wishlist handler reads and flips its
     * dingObjectInfo.dingFlag.
     */
    var operationPoint: OperationPoint? = null
    /**
     * Stays null until the first onResume, so the first resume never triggers a refetch.
     */
    var lastLoginState: Boolean? = null
    /**
     * Stays null until requestData succeeds or showDefaultBanner finds a raw operation point; the
     * AI, wishlist and share actions use it.
     */
    var pointItem: PointItem? = null
    private val rawPointItem: PointItem? = defaultRawData

    /**
     * Remembers whether the navigation icon was last set fully opaque, so its alpha is only
     * written when it crosses the ends of the fade.
     */
    private var toolbarIconOpaque = false

    /**
     * Set from the reverse-geocode result as country followed by formatted address; it is only
     * passed on to the AI entry.
     */
    var address: String? = null
    /**
     * Looked up by key while the fragment is constructed; the cast throws if the service under
     * that key is not a RoverMainService.
     */
    val userRelationService: RoverMainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    /**
     * Nullable; when it is null, the login checks in the click handlers are skipped and the
     * actions go ahead.
     */
    val accountService: LoginService? = Router.getService(LoginService::class.java)
    /**
     * Scroll fraction below which the toolbar stays fully transparent.
     */
    private val fadeStartRatio = 0.3f


    /**
     * Starts at 0.0 and is overwritten by the location callback in initView.
     */
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0


    /**
     * The id sent to queryOperationPoint.
     */
    var guid: String? = null

    /**
     * Takes guid first, then contentId, then originGuid; if all three are null, guid stays null.
     */
    init {
         guid = rawPointItem?.guid?:rawPointItem?.contentId?:rawPointItem?.originGuid
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_position_detail
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // The callback stores the coordinates and then requests a reverse geocode; a null location
        // leaves the previous values in place.
        LocationHelper.getLocation(requireContext()) { mapLocationEntity ->
           if (mapLocationEntity!=null){
               val longitude = mapLocationEntity.longitude
               this.longitude = mapLocationEntity.latitude
               latitude = mapLocationEntity.longitude
               userRelationService.reverseGeocodeAsync(mapLocationEntity.latitude,mapLocationEntity.longitude){
                   // A null geocode result leaves address unchanged.
                   it ?: return@reverseGeocodeAsync
                   this.address =  it.country + it.formatAddress
               }

           }

        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取statusbar的高度
        val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity())
        // The toolbar becomes the activity's action bar, so the hosting activity must be an
        // AppCompatActivity or the cast throws.
        val localToolbar = rover_point_toolbar
        if (localToolbar != null) {
            (requireActivity() as AppCompatActivity).setSupportActionBar(rover_point_toolbar)
            (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)

            val toolbarParams = localToolbar.getLayoutParams()

            // The toolbar's height grows by the status bar height and the same amount becomes top
            // padding, so the content sits below the status bar. For example, 168px with a 72px
            // bar gives 240px with 72px of padding.
            toolbarParams.height = toolbarParams.height + statusBarHeight
            localToolbar.setLayoutParams(toolbarParams)
            localToolbar.setPadding(0, statusBarHeight, 0, 0)
        }
        val localGroup = point_back_group
        if (localGroup != null) {
            // The back group gets the same top padding, so it also clears the status bar.
            localGroup.setPadding(0, statusBarHeight, 0, 0)
        }
        val toolbar = rover_point_toolbar

        // The navigation icon closes the whole activity, not only this fragment.
        toolbar?.setNavigationOnClickListener(View.OnClickListener {
            requireActivity().finish()
        })
        setupAppBarScrolling()

        // On channels where isWhitelistedChannel returns true, the AI card starts invisible, but
        // its click listener is still attached below.
        if (ChannelManager.isWhitelistedChannel(requireContext())){
            rover_poi_aicv?.invisible()
        }
        rover_poi_aicv?.setOnClickListener(View.OnClickListener {
            // A logged-out user is sent to login, and the AI page is not opened on that click.
            if (accountService!=null && !accountService.isLogin()){
                accountService.startLogin(requireContext())
                return@OnClickListener
            }
            // Does nothing until pointItem has been set by requestData or showDefaultBanner.
            pointItem?.let { item ->
                val entity = AiEntity(
                    item?.guid,
                    longitude?.toString(),
                    item?.operationPoint?.cityName,
                    "1",
                    latitude?.toString(),
                    address,
                    null,
                    item?.operationPoint?.countryName,
                    item?.operationPoint?.title ?: item?.operationPoint?.name,
                )
                // The AI page URL is built from the entity by RoverConfigManager and opened in
                // RoverWebActivity.
                RoverWebActivity.start(
                    requireActivity(),
                    RoverConfigManager.getInstance().getAiTravelUrl(entity)
                )
            }
        })
    }


    private fun setupAppBarScrolling() {
        // AppBarLayout reports 0 when fully expanded and offsets down to minus totalScrollRange as
        // it collapses, so the ratio runs from 0 to 1.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollRange = appBarLayout.totalScrollRange
            val scrollRatio = abs(verticalOffset).toFloat() / scrollRange
            val alpha = computeToolbarAlpha(scrollRatio)
            rover_point_toolbar?.setAlpha(alpha)
            updateNavigationIconAlpha(alpha)
        })
    }

    /**
     * Maps the scroll fraction to alpha: below 0.3 it gives 0, above 1 it gives 1, and otherwise
     * it scales linearly. For example, 0.65 gives (0.65 - 0.3) / 0.7 = 0.5.
     */
    private fun computeToolbarAlpha(scrollRatio: Float): Float {
        return when {
            scrollRatio < fadeStartRatio -> 0f
            scrollRatio > 1f -> 1f
            else -> (scrollRatio - fadeStartRatio) / (1 - fadeStartRatio)
        }
    }

    /**
     * Changes the icon only when alpha reaches 1 or 0, so any value in between leaves the icon as
     * it was. For example, scrolling back to 0.5 after reaching 1 keeps the icon at 255.
     */
    private fun updateNavigationIconAlpha(alpha: Float) {
        when {
            alpha >= 1f && !toolbarIconOpaque -> {
                toolbarIconOpaque = true
                rover_point_toolbar?.navigationIcon?.setAlpha(
                    255
                )
            }

            alpha <= 0f && toolbarIconOpaque -> {
                toolbarIconOpaque = false
                rover_point_toolbar
                    ?.navigationIcon?.setAlpha(0)
            }
        }
    }


    /**
     * Wires the banner, the back and share icons and the share panel, and adds a second offset
     * listener that hides the toolbar while the header is fully expanded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only posts work to the root view; the banner sizing and the first data query run after
        // layout.
        initBannerLayout()
        point_back_icon?.setOnClickListener {
            requireActivity().finish()
        }
        // Opening the share panel hides the AI and wishlist cards, then passes the root width (0
        // if the root view is absent) and the current pointItem to the panel.
        point_share_icon_new?.setOnClickListener {
            val shareView = rover_map_share_view
            shareView?.visible()
            val aiCard = rover_poi_aicv
            aiCard?.invisible()
            val aiXinYuan = rover_poi_xinYuanCv
            aiXinYuan?.invisible()
            val shareViewShowPointDetail = rover_map_share_view
            shareViewShowPointDetail?.showPoiShareContent(point_root_view?.width?:0, pointItem)
        }
        val shareView = rover_map_share_view
        shareView?.updateShareMode(2)
        // Closing the panel reverses the share click: the panel is hidden and both cards are shown
        // again.
        rover_map_share_view?.onCloseClick{
            val shareViewOnClose = rover_map_share_view
            shareViewOnClose?.gone()
            val aiCard = rover_poi_aicv
            aiCard?.visible()
            val aiXinYuan = rover_poi_xinYuanCv
            aiXinYuan?.visible()
        }
        rover_map_share_view?.onShareClick { view ->
            val shareDialog = ShareDialog2(requireActivity() as Activity, buildShareLinkRequest())
            // The loading flag from captureAndShare switches the fragment's progress indicator on
            // and off.
            shareDialog.captureAndShare(view) { isLoading ->
                if (isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }
        // the toolbar is only shown while the header is not fully expanded
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset == 0) {
                rover_point_toolbar?.invisible()
            } else {
                rover_point_toolbar?.visible()
            }
        })
    }

    /**
     * Builds the share-link request from the current pointItem; objectId is null if no point has
     * been loaded yet.
     */
    fun buildShareLinkRequest(): RoverCreateShareLinkRequest {
        val request = RoverCreateShareLinkRequest()
        request.objectId = pointItem?.guid
        request.objectType = 1
        request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_POI
        request.shareChannel = RoverCreateShareLinkRequest.SHARE_CHANNEL_COPY
        val roverContent = RoverContent()
        roverContent.shareObjectId = request.objectId
        // The content field carries the same id again, as a JSON string of RoverContent.
        request.content = JSON.toJSONString(roverContent)
        return request
    }

    /**
     * Queries the point by guid along with the user's wishlist guid. A non-null point replaces
     * pointItem and is shown in full; a null point falls back to the default banner. Runs after
     * the first layout and again when the login state changes.
     */
    fun requestData() {
        var userInfo = userRelationService.getUserInfo2()
        userRelationService.queryOperationPoint(guid ?: "", userInfo?.xinYuanData?.guid) { _, point ->
            point?.let {
                this.operationPoint = it
                // Only the ids, name and coordinates are copied; the full point is attached as
                // operationPoint.
                pointItem = PointItem().also{
                    it.guid =operationPoint?.guid
                    it.originGuid =operationPoint?.originGuid
                    it.name = operationPoint?.name
                    it.lat = operationPoint?.lat
                    it.lon = operationPoint?.lon
                    it.operationPoint = point
                }
                showPointDetail()
            }?:kotlin.run {
                showDefaultBanner()
            }
        }
    }

    /**
     * 点位没有详情的时候显示默认的banner
     */
    fun showDefaultBanner() {
        // Returns early when the fragment is no longer attached, since this can run from an async
        // query callback.
        if (context == null) {
            return
        }

        val bannerList = ArrayList<String>()
        // The default background's resource id is stored as a string so that this list has the
        // same type as a list of image URLs.
        bannerList.add(R.mipmap.rover_postion_detail_default_bg.toString())
        BannerHelper.setBannerImages(banner_view, requireContext(), bannerList)
        banner_view?.setIndicator(CircleIndicator(requireContext()))
        // Clicking the default image opens the same full-screen preview as the detailed banner.
        banner_view?.adapter?.setOnBannerListener(
            BannerPreviewListener(bannerList, this)
        )

        // 点位没有详情时展示默认原点位数据信息
        rawPointItem?.let { pointItem ->
            val operationPoint = pointItem.operationPoint
            // If the raw item has no operationPoint, only the banner is shown, and pointItem keeps
            // its previous value.
            if (operationPoint != null) {
                // These blank checks modify the raw item's own operationPoint object, filling gaps
                // from the outer item.
                if (operationPoint.name.isNullOrBlank()) {
                    operationPoint.name = pointItem.name
                }
                if (operationPoint.title.isNullOrBlank()) {
                    operationPoint.title = pointItem.title
                }
                // The address is copied only when dingObjectInfo is also missing, so an existing
                // dingObjectInfo keeps the point's own address.
                if (operationPoint.dingObjectInfo == null) {
                    operationPoint.dingObjectInfo = pointItem.dingObjectInfo
                    operationPoint.address = pointItem.address
                }
                // Without dingObjectInfo, the wishlist view shows the not-added state.
                updateFavoriteState(operationPoint.dingObjectInfo?.dingFlag ?: false)
                this.operationPoint = operationPoint
                this.pointItem = rawPointItem
                point_detail_view?.initPointDetailView(operationPoint)
                rover_point_toolbar?.title =
                    operationPoint.name ?: operationPoint.title
            }
        }
    }

    /**
     * Compares the login state with the one from the previous resume. For example, logged out at
     * the first resume and logged in on return gives false then true, which causes a refetch. The
     * stored state is updated after each resume.
     */
    override fun onResume() {
        super.onResume()
        val islogin = accountService?.isLogin()?:false
        if (lastLoginState !=null && lastLoginState != islogin){
            requestData()
        }
        lastLoginState = islogin
    }

    /**
     * Swaps the wishlist icon and label between the added and not-added states.
     */
    fun updateFavoriteView(isFavorite: Boolean) {
        // The old drawable is cleared first, so nothing is shown if the new drawable fails to
        // load.
        xinYuanTv?.setCompoundDrawables(null, null, null, null)

        // mutate() keeps bound and state changes off the shared drawable, and setCompoundDrawables
        // needs explicit bounds, which are set below.
        val drawableLeft = if (isFavorite) {
            ContextCompat.getDrawable(requireContext(), R.mipmap.search_item_love_icon_select)?.mutate()
                .also {
                    xinYuanTv?.setText("已加入")
                }
        } else {
            ContextCompat.getDrawable(requireContext(), R.mipmap.search_item_love_icon)?.mutate()
                .also {
                    xinYuanTv?.setText("心愿单")
                }
        }
        // The icon is sized 14 by 12 dp.
        drawableLeft?.setBounds(0, 0, (SizeUtils.dp2px(14.0f)), (SizeUtils.dp2px(12.0f)))
        xinYuanTv?.setCompoundDrawables(drawableLeft, null, null, null)
    }

    fun initBannerLayout() {
        // post() runs after the root view is laid out, so the banner width is known; the height is
        // set to width times 0.824. For example, 1080 gives 889.
        point_root_view?.post(Runnable {
            val bannerHeight = banner_view!!.width * 0.824.toFloat()
            banner_view?.layoutParams?.height = bannerHeight.toInt()
            // The point query starts only after the banner has been sized.
            requestData()
            // The location tap opens a map-app chooser only when the point has both latitude and
            // longitude.
            point_detail_view
                ?.configLocationCallback { it ->
                    if (it == null) return@configLocationCallback
                    if (it.lat == null || it.lon == null) return@configLocationCallback
                    MapNavigator.showMapChooser(
                        requireActivity(), LatLng(it.lat!!, it.lon!!), it.name
                    )
                }
            rover_poi_xinYuanCv?.let {
                // A logged-out user is sent to login first; the toggle itself needs
                // operationPoint.dingObjectInfo to be present.
                it.setOnSingleClickListener {
                    if (accountService!=null && !accountService.isLogin()){
                        accountService.startLogin(requireContext())
                        return@setOnSingleClickListener
                    }
                    if (operationPoint?.dingObjectInfo == null) return@setOnSingleClickListener
                    // If the point is already in the wishlist it is deleted; otherwise it is
                    // added.
                    if (operationPoint?.dingObjectInfo!!.dingFlag) {
                        // 已加入，点击取消
                        val mainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
                        pointItem?.let { item ->
                            mainService.deletePoint(item) { success, _ ->
                                if (context == null) return@deletePoint
                                // Only on success are the local flag and view flipped; an unping
                                // broadcast then carries the point guid as mapId to local
                                // receivers.
                                if (success) {
                                        operationPoint?.dingObjectInfo?.dingFlag = false
                                        updateFavoriteView(false)
                                    Toast.makeText(requireContext(),"取消成功",Toast.LENGTH_SHORT).show()

                                    LocalBroadcastManager.getInstance(requireContext())
                                        .sendBroadcast(Intent("com.eltatra.action.unping").apply {
                                            putExtra("mapId",item.guid)
                                        })
                                }
                            }
                        }
                    } else {
                        val mainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
                        // 未加入状态点击
                        pointItem?.let { item ->
                            mainService.pointDing(item) { success, _ ->
                                if (context == null) return@pointDing
                                // Only on success is the flag set, and a prompt links to the
                                // user's own wishlist map.
                                if (success) {
                                        operationPoint?.dingObjectInfo?.dingFlag = true
                                        updateFavoriteView(true)
                                        RoverCollectPromptDialog(requireContext()).apply {
                                            val userInfo = mainService.getUserInfo2()
                                            // 点位详情添加心愿单是默认添加到我的心愿单中
                                            val mapId = userInfo?.xinYuanData?.guid
                                            // Tapping the prompt opens the user's wishlist map
                                            // with the "my" argument.
                                            showPrompt(R.layout.rover_collect_success_layout,mapId?:"", null){
                                                RoverMapDetailActivity.launch(requireContext(), mapId?:"", "my")
                                            }
                                            dismissDelayed()
                                        }
                                    // A ping broadcast with the point guid as mapId tells local
                                    // receivers that the point was added.
                                    LocalBroadcastManager.getInstance(requireContext())
                                        .sendBroadcast(Intent("com.eltatra.action.ping").apply {
                                            putExtra("mapId",item.guid)
                                        })
                                }
                            }
                        }
                    }
                }
            }
        })


    }

    /**
     * Fills the toolbar title, banner, detail view and wishlist state from operationPoint; it does
     * nothing when the fragment is detached or operationPoint is null.
     */
    fun showPointDetail() {
        if (context == null) {
            return
        }
        operationPoint?.let { operationPoint ->
            val bannerList = ArrayList<String>()

            rover_point_toolbar?.title = operationPoint.name
            val position = HashMap<String, Any>()
            // Banner order is the main picture first, then each media URL that has text. For
            // example, a main picture and two media items give positions 0 to 2, and the preview
            // uses the same positions.
            if (StringUtils2.hasText(operationPoint.mainPic)) {
                bannerList.add(operationPoint.mainPic!!)
            }
            operationPoint.mediaInfoList?.let { mediaInfos ->
                for (mediaInfoItem in mediaInfos) {
                    if (StringUtils2.hasText(mediaInfoItem.mediaUrl)) {
                        bannerList.add(mediaInfoItem.mediaUrl!!)
                    }
                }
            }
            // An empty list gets the default background, so the banner never has zero images.
            if (bannerList.isEmpty()) {
                bannerList.add("${R.mipmap.rover_postion_detail_default_bg}")
            }
            BannerHelper.setBannerImages(banner_view, requireContext(), bannerList)
            banner_view?.setIndicator(CircleIndicator(requireContext()))
            banner_view?.adapter?.setOnBannerListener(
                BannerZoomListener(bannerList, this)
            )

            point_detail_view
                ?.initPointDetailView(operationPoint)
            // Without dingObjectInfo, the wishlist view keeps its previous state.
            operationPoint.dingObjectInfo?.let { pointDing ->
                updateFavoriteState(pointDing.dingFlag)
            }
        }
    }

    /**
     * Passes the flag on unchanged to updateFavoriteView.
     */
    fun updateFavoriteState(isFavorite: Boolean) {
        if (isFavorite) {
            updateFavoriteView(true)
        } else {
            updateFavoriteView(false)
        }
    }


    /**
     * Logs a page view each time the fragment starts; onStop logs the matching page-out event.
     */
    override fun onStart() {
        super.onStart()
        val pageViewEvent =
            PageViewEvent("popin", "popin_poiDtl")
        UbtTracker.getInstance().track(pageViewEvent)
    }


    /**
     * Paired with the page-view event logged in onStart.
     */
    override fun onStop() {
        super.onStop()
        var pageViewOutEvent = PageViewOutEvent("popin", "popin_poiDtl")
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    override fun onDestroy() {
        super.onDestroy()


    }

    /**
     * Opens a full-screen preview of the whole banner list, starting at the clicked position and
     * launched from the banner view.
     */
    class BannerZoomListener(private val list: ArrayList<String>, private val fragment: RoverPositionDetailFragment) :
        OnBannerListener<Any> {
        override fun OnBannerClick(data: Any?, position: Int) {
            showImagePreview(data as String?, position)
        }

        fun showImagePreview(imageView: String?, position: Int) {
            // The default background is used as both placeholder and error image, so failed URLs
            // still show something.
            ImagePreviewBuilder.forModel(list).setImageLoader(GlideImageLoader()).setStartPosition(position)
                .showIndicator(true)
                .setPlaceholder(
                    ContextCompat.getDrawable(
                        fragment.requireActivity(), R.mipmap.rover_postion_detail_default_bg
                    )
                )
                .setError(
                    ContextCompat.getDrawable(
                        fragment.requireActivity(), R.mipmap.rover_postion_detail_default_bg
                    )
                )
                .launchFromActivity(fragment.requireActivity(), fragment.banner_view)
        }
    }

    /**
     * 没有点位详情时的banner 点击事件
     */
    class BannerPreviewListener(private val list: ArrayList<String>, private val fragment: RoverPositionDetailFragment) :
        OnBannerListener<Any> {
        /**
         * Forwards the clicked position to the preview.
         */
        override fun OnBannerClick(data: Any?, position: Int) {
            showImagePreview(data as String?, position)
        }

        /**
         * Same preview as BannerZoomListener, used for the default banner.
         */
        fun showImagePreview(imageView: String?, position: Int) {
            ImagePreviewBuilder.forModel(list).setImageLoader(GlideImageLoader()).setStartPosition(position)
                .showIndicator(true)
                .setPlaceholder(
                    ContextCompat.getDrawable(
                        fragment.requireActivity(), R.mipmap.rover_postion_detail_default_bg
                    )
                )
                .setError(
                    ContextCompat.getDrawable(
                        fragment.requireActivity(), R.mipmap.rover_postion_detail_default_bg
                    )
                )
                .launchFromActivity(fragment.requireActivity(), fragment.banner_view)
        }
    }


    override fun onDestroyView() {
        // Releases the banner's resources while its view can still be looked up.
        banner_view?.destroy()
        super.onDestroyView()
    }


}
