/*
 * Shows a city travel map tab: an AMap view with point and city markers, a bottom sheet of filter
 * tabs, a point detail card, an AI question bubble and a share overlay. Once the map loads, the
 * province scope from RoverMainService sets currentProvinceItem. A camera stop then calls
 * refreshMapDataAfterChanged, and its searchMap result passes through initTabMapData and
 * orderPointItemList into compareOldData and then updateMarker, or into the city-marker path when
 * zoomed out with no points. Marker bookkeeping lives in cachedMarkers, loadingMarkers and allData
 * and their city counterparts, all guarded by dataSyncMutex. The flags needRefreshData and
 * isSelectCity let camera moves made by code skip the refresh or the reverse geocode that a user
 * move triggers.
 */
package com.eltatra.business.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.services.geocoder.RegeocodeAddress
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.barlibrary.ImmersionBar
import com.hello.permission.dialog.PermissionRationaleDialog
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ui.view.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.mapbundle.AMapLocationManager
import com.cytavel.mapbundle.MapStyleManager
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar
import com.cytavel.vehicle.ui.utils.dpToPx
import com.eltatra.business.cityselect.CityClickListener
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.eltatra.business.fragment.markerUtil.MarkerLayoutHelper
import com.eltatra.business.fragment.animator.DynamicLoopAnimator
import com.eltatra.business.fragment.animator.GradientBorderDrawable
import com.eltatra.business.map.RoverGalleryViewHolder
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.image.dp
import com.eltatra.business.map.image.isHidden
import com.eltatra.business.map.image.setOnDebounceClick
import com.eltatra.business.map.marker.MarkerLayoutUtils
import com.eltatra.business.map.marker.MarkerStyleManager
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.MapFilterItem
import com.eltatra.business.model.RoverLatLon
import com.eltatra.business.repo.model.api.RoverContent
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.repo.model.api.RoverMapAiQuestRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.mapsearch.OperationPointSimpleItem
import com.eltatra.business.search.RoverFindSearchActivity
import com.eltatra.business.search.normal.RoverNormalSearchActivity
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.utils.ChannelManager
import com.eltatra.business.utils.DelayedRunner
import com.eltatra.business.widget.RoverMapSearchRecommendGroup
import com.eltatra.business.widget.RoverMapShareView
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.activity.RoverWebActivity
import com.eltatra.support.scope.map.MapNavigator
import com.eltatra.support.scope.model.AiEntity
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem
import com.eltatra.support.scope.service.ServiceLocator
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * initMap registers this as the AMap marker-click and camera-change listener, and HomeTabRegistrar
 * lets it register itself as a home tab; the login observer callbacks are empty.
 */
class RoverTabMapFragment : BaseFragment(), AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
    LoginService.LoginObserver, HomeTabRegistrar {
    /**
     * Set in initAiView. setAiFirstQuest, showBottomSheet, hideBottomSheet and initAiQuestData all
     * use it, so none of them may run before initAiView, or the lateinit access throws.
     */
    private lateinit var chatBubbleAnimator: DynamicLoopAnimator

    //地图View
    var roverMapView: MapView? = null
    var aMap: AMap? = null
    /**
     * Null when Router has no LoginService; the share, collect and AI entries then act as if the
     * user were logged in.
     */
    val accountService: LoginService? = Router.getService(LoginService::class.java)
    /**
     * Looked up by key and cast, so the cast throws if the locator returns another type.
     */
    val dataService: RoverMainService =
        ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

    /**
     * Only MODE_NORMAL lets refreshMapDataAfterChanged query map data.
     */
    var currentMode: Int = 0
    var currentProvinceItem: ProvinceItem? = null
    var currentSelFilterItem: MapFilterItem? = null
    /**
     * Keyed by city guid in initCityDataMap; onMarkerClick looks up a marker's title here to tell
     * city markers from point markers.
     */
    var cityDataMap: HashMap<String, ProvinceItem> = HashMap()
    var cityDataList = ArrayList<ProvinceItem>() // 城市数据
    private var cityConfigList: List<ProvinceGroup>? = null
    private var currentCityName: String? = null // 当前城市名字

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Filter entries behind the top tabs, rebuilt by initTopFilters with the all entry at index 0,
     * which onPageSelected turns into a null filter.
     */
    val tempList = ArrayList<MapFilterItem>()
    //地图中心地址
    private var newAddress: String? = null
    private var newCity: String? = null
    private var newCityCode: String? = null
    private var country: String? = null

    var currentPosition = -1
    var currentPointItemList: ArrayList<PointItem>? = null // 当前城市点位数据
    var userMapPointList: ArrayList<PointItem>? = null //当前城市用户地图数据
    /**
     * User maps and points merged and reordered by orderPointItemList; point markers are built
     * from this list.
     */
    var allPointList: ArrayList<PointItem>? = null //所有点位数据
    /**
     * Stay 0.0 until locationAndAddress gets a fix, and initAiQuestData sends them as they are.
     */
    var currentlon: Double? = 0.0 //当前定位经度
    var currentLat: Double? = 0.0 // 当前定位纬度
    var currentAddress: String? = null // 当前定位地址
    var aiQuestString: String? = null // 当前Ai问题
    var currentClickItem: RoverMapMarkerItem? = null


    /**
     * Cleared by a point-marker click, so the camera move that centres the marker neither closes
     * the detail card nor refetches. The next onCameraChangeFinish sets it back to true.
     */
    var needRefreshData: Boolean = true

    var needHideViewList: ArrayList<View> = ArrayList()
    var hideViewListWhenShare: ArrayList<View> = ArrayList()
    var channel: String = ""

    /**
     * Built on first use as a scale from 0 to 1 on both axes.
     */
    val animation: ScaleAnimation by lazy {
        ScaleAnimation(0f, 1f, 0f, 1f)
    }

    /**
     * With no current province, objectId stays unset, and the JSON content carries the same id as
     * the request.
     */
    fun makeShareRequest(): RoverCreateShareLinkRequest {
        val request = RoverCreateShareLinkRequest()
        currentProvinceItem?.let {
            request.objectId = it.guid
        }
        request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_CITYMAP
        request.objectType = 15
        request.shareChannel = RoverCreateShareLinkRequest.SHARE_CHANNEL_COPY

        val content = RoverContent()
        content.shareObjectId = request.objectId
        request.content = JSON.toJSONString(content)

        return request
    }

    /**
     * requireView throws outside the view's lifetime, so this and the share code work only between
     * onViewCreated and the view's destruction.
     */
    fun getRoverShareView(): RoverMapShareView? {
        return requireView().findViewById(R.id.rover_map_share_view)
    }

    /**
     * For a province named X the title is X followed by the map suffix; with no province it is
     * empty.
     */
    fun getShareTitle(): String {
        currentProvinceItem?.let {
            return it.name + "·旅行全览地图"
        }
        return ""
    }

    /**
     * Called once from onViewCreated. Each call appends, so a second call would list every view
     * twice.
     */
    fun initNeedHideViewListWhenShare() {
        needHideViewList.add(requireView().findViewById(R.id.rover_map_right_top_control_bar))
        needHideViewList.add(requireView().findViewById(R.id.ll_city_select_button))
        needHideViewList.add(requireView().findViewById(R.id.rover_citymap_bottomSheet))
        needHideViewList.add(requireView().findViewById(R.id.map_detail_view_group))
        needHideViewList.add(requireView().findViewById(R.id.rover_citymap_aiall))
        needHideViewList.add(requireView().findViewById(R.id.rover_map_right_view_control_bar))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = "city_map"
    }

    /**
     * Only sets up the status bar; the map and listeners are wired in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // 状态栏
        initNavigation(activity, false)
    }

    //我的位置，显示当前位置定位蓝点
    fun click2ShowUserLocation() {
        // Without the permission, a rationale dialog runs locationPermission from its confirm
        // action, and its other action does nothing. isShowUserLocation is set to true even if the
        // user refuses, which stops refreshMapDataAfterChanged from recording lastZoom and
        // lastCenter.
        val activity = activity
        if (activity != null) {
            val isPermissionGranted = AndPermission.hasPermissions(activity, locationNecessaryPermissions)
            if (!isPermissionGranted) {
                PermissionRationaleDialog.showPermissionDialog(
                    activity,
                    "「泡泡旅行」申请授权定位权限",
                    "用于在地图上显示您的位置信息",
                    { dialog -> locationPermission() },
                    { }
                )
            } else {
                locationPermission()
            }
        }
        isShowUserLocation = true
    }

    /**
     * Only fine location is checked and requested.
     */
    val locationNecessaryPermissions = Manifest.permission.ACCESS_FINE_LOCATION
    /**
     * Requests the runtime permission when it is missing. If the denial is marked as permanent, a
     * settings dialog opens and the permission is checked again when it returns. Any other denial
     * goes to onLocationPermissionFailed.
     */
    protected open fun locationPermission() {
        if (context == null) return

        val fragment: Fragment = this
        val isPermissionGranted = AndPermission.hasPermissions(fragment, locationNecessaryPermissions)
        if (!isPermissionGranted) {
            AndPermission.with(fragment).runtime().permission(locationNecessaryPermissions)
                .onGranted { grantedList -> onLocationPermissionSuccess() }
                .onDenied { deniedList ->
                    if (AndPermission.hasAlwaysDeniedPermission(fragment, locationNecessaryPermissions)) {
                        PermissionSettingsDialogs.showSettingsDialog(context, deniedList) {
                            val isPermissionGranted =
                                AndPermission.hasPermissions(fragment, locationNecessaryPermissions)
                            if (isPermissionGranted) {
                                onLocationPermissionSuccess()
                            } else {
                                onLocationPermissionFailed()
                            }
                        }
                    } else {
                        onLocationPermissionFailed()
                    }
                }
                .start()
        } else {
            onLocationPermissionSuccess()
        }
    }

    private fun onLocationPermissionFailed() {
        // Acts only when system location services are off; a plain denial with services on shows
        // nothing.
        if (!AMapLocationManager.isLocationEnabled(requireContext())) {
            showLocationServiceView()
        }
    }

    /**
     * The point marker shown as selected. Cleared on deselect, and also when initTabMapData
     * removes it before redrawing.
     */
    var currentMarker: Marker? = null
    /**
     * Each successful press steps showMode: INITIAL becomes LOCATE at zoom 14.95, LOCATE becomes
     * FOLLOW at zoom 16, and FOLLOW stays at 16. Any other mode keeps 14.95 and is left unchanged.
     * The camera moves only after a location fix arrives.
     */
    open fun onLocationPermissionSuccess() {
        var scale = 14.95f
        if (showMode == RoverMapDetailFragment.MODE_LOCATE) {
            showMode = RoverMapDetailFragment.MODE_FOLLOW
            scale = 16f
        } else if (showMode == RoverMapDetailFragment.MODE_INITIAL) {
            scale = 14.95f
            showMode = RoverMapDetailFragment.MODE_LOCATE
        } else if (showMode == RoverMapDetailFragment.MODE_FOLLOW) {
            scale = 16f
        }
        val callBack: (LatLng) -> Unit = { pos ->
            moveMapCenterPoint(pos,scale)
        }
        showUserLocationMarker(callBack)
    }

    /**
     * Leaves user-location mode and returns the camera to the current province's centre and zoom.
     */
    fun click2ShowMapPoints() {
        isShowUserLocation = false
        restoreMapViewLocation()
    }

    /**
     * With a zoom, two moves are made, centre first and then zoom; without one the zoom is kept.
     * Each move ends in onCameraChangeFinish, which may refresh the map.
     */
    fun moveMapCenterPoint(latLng: LatLng, zoom:Float? = null) {
        Log.d("rover","move Camera = ${latLng}, zoom $zoom")
        if (zoom != null){
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
        }else{
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        }
    }

    /**
     * Used for picks in the city screen and for shared links. It sets the province, restores its
     * camera, reloads filters and title, and asks for AI questions again. isSelectCity is set so
     * the next camera stop skips the reverse geocode.
     */
    private fun updateByProvinceItem(province: ProvinceItem) {
        currentProvinceItem = province
        GlobalScope.launch {
            com.eltatra.business.fragment.updateByProvinceItem(province)
        }
        isSelectCity = true
        restoreMapViewLocation()
        initDefaultCityItemData()
        initAiQuestData()
    }

    /**
     * Only fetches a fix and passes its position to the callback; the blue dot comes from the
     * location layer enabled in initMap. A null fix shows a toast and skips the callback.
     */
    fun showUserLocationMarker(callback: (LatLng) -> Unit) {
        AMapLocationManager.requestLocation(requireContext()) {
            if (it != null) {
                val latLng = LatLng(it.latitude, it.longitude)
                callback.invoke(latLng)
            }
            if (it == null) {
                Toast.makeText(requireContext(), "获取位置失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    var isShowUserLocation: Boolean = false

    /**
     * The dialog width is the screen width less 64dp; for example, 1080 px at density 3 gives 1080
     * − 192 = 888 px. The dialog is not cancelable, so only its two buttons close it.
     */
    protected open fun showLocationServiceView() {
        val customView =
            LayoutInflater.from(context).inflate(R.layout.main_location_service_dialog, null)
        val metrics = Resources.getSystem().displayMetrics
        val deviceWidth = metrics.widthPixels
        val dialog = EasyBikeDialog.Builder(context)
            .setCloseButtonVisible(false)
            .setCustomView(customView)
            .create()
        dialog?.setWidth(deviceWidth - DensityUtils.dp2px(context, 64f))
        dialog?.setCancelable(false)
        dialog?.show()
        customView.findViewById<View>(R.id.agreement_tv).setOnClickListener { v ->
            safeDismiss(dialog)
            // If no activity handles the location settings screen, the general settings screen
            // opens instead.
            val enabled = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            try {
                startActivity(enabled)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
        customView.findViewById<View>(R.id.sign_out_tv).setOnClickListener { v -> safeDismiss(dialog) }
    }

    /**
     * Any exception from dismiss, such as one from a window that is already gone, is printed and
     * swallowed.
     */
    private fun safeDismiss(dialog: Dialog?) {
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Set to true when the share button starts login instead of sharing.
     */
    var ignoreUpdate = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initMap reads the map from roverMapView, so the view must be found first.
        roverMapView = view.findViewById<MapView>(R.id.rover_root_map)
        initMap()

        val citySelectButton = requireView().findViewById<LinearLayout>(R.id.ll_city_select_button)
        citySelectButton?.setOnClickListener {
            val intent = Intent(
                requireContext(), RoverCitySelectActivity::class.java
            )
            requireActivity().startActivity(intent)
        }

        // The listener is registered on RoverCitySelectActivity itself, so a pick made there calls
        // updateByProvinceItem here.
        RoverCitySelectActivity.setOnCitySelectListener(object : CityClickListener {
            override fun onCitySelected(item: ProvinceItem) {
                updateByProvinceItem(item)
            }
        })

        // The search and recommendation entries do nothing until a province is known.
        requireView().findViewById<ImageView>(R.id.rover_map_search_icon)?.setOnClickListener {
            currentProvinceItem?.let {
                RoverNormalSearchActivity.start(requireContext(), it)
            }
        }
        requireView().findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)?.onSearchClickCallback {
            currentProvinceItem?.let { RoverFindSearchActivity.launch(requireContext(), it.cityCode(), it.guid) }
        }

        // Resets showMode, so the next my-location press zooms to 14.95 again.
        requireView().findViewById<ImageView>(R.id.rover_map_global_icon)?.setOnClickListener {
            showMode = RoverMapDetailFragment.MODE_INITIAL
            click2ShowMapPoints()
        }

        requireView().findViewById<ImageView>(R.id.rover_map_self_icon)?.setOnClickListener {
            click2ShowUserLocation()
        }

        // Sharing runs when the user is logged in or there is no login service. The share view
        // gets the title, the current map width and map, and callbacks that restore views or
        // share.
        requireView().findViewById<ImageView>(R.id.rover_map_share)?.setOnClickListener {
            val service = accountService
            if (service == null || service.isLogin()) {

                hideViewsWhenShare()

                getRoverShareView()?.initByData(getShareTitle())
                getRoverShareView()?.mapTouchFinish(roverMapView?.width ?: 0, aMap)
                getRoverShareView()?.onCloseClick(RestoreViewsCallback(this))
                getRoverShareView()?.onShareClick(ShareClickHandler(this))

            } else {
                ignoreUpdate = true
                service.startLogin(requireContext())
            }
        }

        // The collect toggle needs login. Each press flips isSelectXinYuan before re-querying, so
        // the query uses the new value.
        requireView().findViewById<ConstraintLayout>(R.id.rover_map_xinyuan_cl)?.let {
            it.setOnDebounceClick {
                val service = accountService
                if (service != null && !service.isLogin()) {
                    service.startLogin(requireContext())
                    return@setOnDebounceClick
                }

                setXinyuanView()
                refreshMapDataAfterChanged()
            }
        }

        // These need the inflated view. initAiView creates chatBubbleAnimator, which the later map
        // callbacks rely on.
        setupBottomSheetHeightSync()
        initNeedHideViewListWhenShare()
        initAiView()
    }

    /**
     * Colours and icon are chosen from the value before the flip: from false it paints black with
     * the love icon and then becomes true.
     */
    private fun setXinyuanView() {
        if (!isSelectXinYuan) {
            requireView().findViewById<CardView>(R.id.rover_xinyuan_cardView)?.setCardBackgroundColor(Color.parseColor("#000000"))
            requireView().findViewById<ImageView>(R.id.rover_map_xinyuan)
                ?.setImageResource(R.mipmap.user_info_love_icon)
        } else {
            requireView().findViewById<CardView>(R.id.rover_xinyuan_cardView)?.setCardBackgroundColor(Color.parseColor("#ffffff"))
            requireView().findViewById<ImageView>(R.id.rover_map_xinyuan)
                ?.setImageResource(R.mipmap.icon_xinyuan)
        }
        isSelectXinYuan = !isSelectXinYuan
    }

    /**
     * A selected marker is deselected before the panel hides; it stays on the map, since the
     * marker cache would not add it again. Only views that were showing are hidden and remembered,
     * so restoreViewsAfterShare makes just those visible again.
     */
    fun hideViewsWhenShare() {
        getRoverShareView()?.visible()
        if(requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.isShown == true){
            cancelOnClickMarker(currentMarker, false)
            currentMarker?.remove()
        }

        // Clearing first keeps a later restore from bringing back views that an earlier share hid.
        hideViewListWhenShare.clear()
        for (view in needHideViewList) {
            if (view.isShown) {
                view.gone()
                hideViewListWhenShare.add(view)
            }
        }
    }

    /**
     * showBottomSheet runs after the share view turns invisible, so its share-view check passes
     * and the AI bubble comes back along with the sheet.
     */
    open fun restoreViewsAfterShare() {
        getRoverShareView()?.invisible()

        for (view in hideViewListWhenShare) {
            view.visible()
        }

        showBottomSheet()

        hideViewListWhenShare.clear()
    }

    private fun initAiView() {

        // Needs login. The place id sent is 2 when the bubble's current question contains the tag
        // that setAiFirstQuest puts at the start of its local question, otherwise 3.
        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.setOnClickListener {
            val service = accountService
            if (service != null && !service.isLogin()) {
                service.startLogin(requireContext())
                return@setOnClickListener
            }

            var aiPlaId = "3"
            if (aiQuestString?.contains("小P") == true) {
                aiPlaId = "2"
            } else {
                aiPlaId = "3"
            }

            val aiEntity = AiEntity(
                currentProvinceItem?.guid,
                currentLat?.toString(),
                currentProvinceItem?.name,
                aiPlaId,
                currentlon?.toString(),
                newAddress,
                aiQuestString,
                country,
                ""
            )

            RoverWebActivity.start(
                requireActivity(),
                RoverConfigManager.getInstance().getAiTravelUrl(aiEntity)
            )
        }

        // A 1dp border with 20dp corners and a two-colour gradient over a white fill.
        val strokeWidth = 1.dpToPx().toFloat()
        val cornerRadius = 20.dpToPx().toFloat()
        val gradientColors = intArrayOf(
            Color.parseColor("#E492FF"),
            Color.parseColor("#00B7FF"),
        )
        val drawable = GradientBorderDrawable(
            strokeWidth = strokeWidth,
            cornerRadius = cornerRadius,
            gradientColors = gradientColors,
            gradientOrientation = 2,
            backgroundColor = Color.WHITE
        )
        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.setBackground(drawable)


        val questionBubbleView = requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)
        val questionTextView: TextView = requireView().findViewById(R.id.questionTv)

        // Tied to viewLifecycleOwner. Each cycle start stores the question shown in aiQuestString,
        // which the bubble click then sends.
        chatBubbleAnimator = DynamicLoopAnimator(questionBubbleView, questionTextView, viewLifecycleOwner)

        chatBubbleAnimator.setOnCycleStart { traceId, question ->
            aiQuestString = question
        }

    }

    fun initMap() {
        // The camera starts at zoom 4, rotation gestures are off, and marker clicks and camera
        // stops are routed to this fragment.
        roverMapView?.loadWorldVectorMap(true)

        aMap = roverMapView?.map
        aMap?.apply {
            setMapCustomEnable(true)
            showMapText(true)
            setCustomMapStyle(
                CustomMapStyleOptions().setEnable(true)
                    .setStyleId(MapStyleManager.getInstance().getMapStyle().getStyleId())
            )
            moveCamera(CameraUpdateFactory.zoomTo(4f))
            val uiSettings = uiSettings
            uiSettings.isZoomControlsEnabled = false
            uiSettings?.isRotateGesturesEnabled = false

            // onMapLoaded starts the data chain, so no province data loads before the map is
            // ready.
            setOnMapLoadedListener {
                onMapLoaded()
            }
            setOnMarkerClickListener(this@RoverTabMapFragment)
            addOnCameraChangeListener(this@RoverTabMapFragment)

            setMyLocationEnabled(true) // 启用定位图层
            val locationStyle = MyLocationStyle().apply {
                myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position))
                anchor(0.5f, 0.5f)
                myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW) // 仅显示定位蓝点
            }
            setMyLocationStyle(locationStyle)
        }
    }

    fun onMapLoaded() {
        // On failure, currentProvinceItem and the city index keep their old values, but the camera
        // restore and filter load still run.
        dataService.loadProvinceScope { ok, currentProvince, cityList ->
            if (ok) {
                currentProvinceItem = currentProvince
                if (currentProvinceItem != null) {
                    isSelectCity = true
                    initAiQuestData()
                }
                cityConfigList = cityList
                initCityDataMap()
            }
            restoreMapViewLocation()
            initDefaultCityItemData()
        }
    }

    /**
     * Question list passed to the bubble animator; setAiFirstQuest and each AI answer replace it
     * completely.
     */
    private val dataQuest: MutableList<String> = ArrayList()
    // 设置AI问题
    fun setAiFirstQuest() {
        // Gives the bubble one local question about the current province while the AI request is
        // pending. With no province name it sets an empty list.
        dataQuest.clear()
        if (currentProvinceItem != null && currentProvinceItem?.name != null) {
            dataQuest.add(
                "小P带你发现「" + currentProvinceItem?.name + "」,吃遍美食、玩遍必打卡"
            )
        }
        chatBubbleAnimator.setMessages(dataQuest)
    }

    fun upDataSelectMarkerStatus(marker: Marker, roverMapMarkerItem: RoverMapMarkerItem) {
        // Rebuilds the marker's icon for the item's current mode; SelectMarkerStatusUpdater
        // applies it to the marker once the view is ready.
        MarkerStyleManager.createMarkerView(requireContext(), roverMapMarkerItem,  SelectMarkerStatusUpdater(marker))
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // While the share view is up, clicks are swallowed. Every path returns true, so AMap does
        // no default handling for the click.
        if (getRoverShareView()?.isVisible() == true) return true

        // City markers are found by matching their title against the guid keys of cityDataMap. A
        // city click reloads that province, and asks for AI questions again only when the name
        // changed; with no previous province, isNewCity stays false.
        var provinceItem = cityDataMap[marker?.title]
        provinceItem?.let {
            var isNewCity = false
            currentProvinceItem?.let {
                isNewCity = it.name != provinceItem.name
            }
            currentProvinceItem = provinceItem

            currentSelFilterItem = null
            isSelectCity = true
            restoreMapViewLocation()
            initDefaultCityItemData()

            if(isNewCity){
                initAiQuestData()
            }
            return true
        }

        // A point click first deselects the previous marker.
        if (marker != currentMarker){
            cancelOnClickMarker(currentMarker,false)
        }
        marker?.let {
            // The cast throws if a marker's object is not a RoverMapMarkerItem.
            val item = marker.`object` as RoverMapMarkerItem
            val attach = item.attach
            if (attach != null) {

                val pointItem = if (attach is PointItem) attach else null

                if (pointItem != null) {
                    // Points built from user maps carry mapItemData and open the map detail screen
                    // instead of the card. Other points are selected, centred without a refetch,
                    // and loaded into the detail card.
                    if(pointItem.mapItemData != null){
                        pointItem.mapItemData!!.let {
                            RoverMapDetailActivity.launch(requireContext(),
                                it.mapId ?: "", "city_map")
                        }
                    }
                    else{
                        cancelOnClickMarker(marker,true)
                        needRefreshData = false
                        // Operation points must have lat and lon, or !! throws.
                        moveMapCenterPoint(LatLng(pointItem.lat!!,pointItem.lon!!), null)
                        showBottomDetailViewWithRequest(pointItem)
                    }
                }

            }
            // Set for user-map points too, so the next click deselects them as well.
            currentMarker = marker
        }
        return true
    }

    /**
     * Mode 1 with zIndex FAR_DISTANCE + 1 raises the marker above the others, and mode 0 resets
     * it. Either way currentMarker follows the change and the icon is rebuilt.
     */
    fun cancelOnClickMarker(marker: Marker?,isSelect:Boolean) {
        marker?.let {
            val item = marker.`object` as RoverMapMarkerItem
            if (isSelect){
                item.updateMarkerMode(1)
                item.zIndex = RoverMapDetailFragment.FAR_DISTANCE + 1
                currentMarker = marker
            }else{
                item.updateMarkerMode(0)
                currentMarker = null
            }
            upDataSelectMarkerStatus(marker, item)
        }
    }

    /**
     * Moves the control bar back onto the sheet and resumes the bubble animation. The AI bubble
     * returns only when the share view is not visible.
     */
    fun showBottomSheet() {
        val bottomSheet = requireView().findViewById<LinearLayout>(R.id.rover_citymap_bottomSheet)
        bottomSheet.visible()

        updateControlBarAnchor(true)

        chatBubbleAnimator.onStateChanged(viewLifecycleOwner, Lifecycle.Event.ON_RESUME)
        if(requireView().findViewById<RoverMapShareView>(R.id.rover_map_share_view).isVisible()) return
        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.visible()
    }

    /**
     * Pauses the bubble animation and anchors the control bar to the detail card instead.
     */
    fun hideBottomSheet() {
        val bottomSheet = requireView().findViewById<LinearLayout>(R.id.rover_citymap_bottomSheet)
        bottomSheet.invisible()

        chatBubbleAnimator.onStateChanged(viewLifecycleOwner, Lifecycle.Event.ON_PAUSE)
        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.gone()

        updateControlBarAnchor(false)
    }

    var bottomDetailHolder: RoverGalleryViewHolder? = null
    /**
     * Fetches the full point together with the user's collection guid, which may be null. Only a
     * non-null result opens the card, so a failure leaves the screen unchanged.
     */
    fun showBottomDetailViewWithRequest(simple: PointItem?) {
        if (simple != null){
            val xinYuanData = dataService.getUserInfo2()?.xinYuanData

            var queryId = xinYuanData?.guid

            dataService.queryOperationPoint(simple.guid ?: "",queryId
            ) { result, data ->
                if (data != null) {
                    showBottomDetailView1(data)
                }
            }
        }

    }

    /**
     * Copies the operation point into a PointItem, taking both dingState and dingObjectInfo from
     * dingObjectInfo. It then hides the recommend group and the sheet and shows the card.
     * Listeners are set again on each call, so they refer to the latest item.
     */
    fun showBottomDetailView1(operationPoint: OperationPoint) {
        val item = PointItem()
        item.guid = operationPoint.guid
        item.originGuid = operationPoint.originGuid
        item.name = operationPoint.name
        item.lat = operationPoint.lat
        item.lon = operationPoint.lon
        item.operationPoint = operationPoint
        item.viewType = 0
        item.title = operationPoint.title
        item.iconPic = operationPoint.iconPic
        item.dingState = operationPoint.dingObjectInfo
        item.dingObjectInfo = operationPoint.dingObjectInfo
        item.cornerPic = operationPoint.cornerPic
        item.cornerPicType = operationPoint.cornerPicType

        requireView().findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)?.gone()
        requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.visible()

        hideBottomSheet()

        requireView().findViewById<View>(R.id.map_bottom_gallery_item)?.setOnClickListener {
            // The collection guid is read at click time, so a change made after the card opened is
            // picked up.
            val xinYuanData = dataService.getUserInfo2()?.xinYuanData
            item.mapId = xinYuanData?.guid
            RoverPointDetailActivity.launch(requireContext(), item)
        }

        requireView().findViewById<ImageView>(R.id.map_bottom_gallery_close)?.setOnClickListener {
            closeBottomDetailView()

            bottomDetailHolder = null
            var marker = currentMarker

            marker?.let {

                val markerItem = it.`object` as RoverMapMarkerItem
                markerItem.updateMarkerMode(0)

                upDataSelectMarkerStatus(it, markerItem)
            }

            currentMarker = null
        }

        // A new holder wraps the same view on each call and is kept in bottomDetailHolder until
        // the card closes.
        var holder = RoverGalleryViewHolder(requireView().findViewById<View>(R.id.map_bottom_gallery_item))
        bottomDetailHolder = holder

        holder.bindData(item, 0) {
            gotToAiWeb(item)
        }
        // Opens a map-app chooser; the point must have lat and lon, or !! throws.
        holder.registerItemClickCallback { itemData ->
            MapNavigator.showMapChooser(
                requireActivity(), LatLng(
                    itemData!!.lat!!, itemData.lon!!
                ), itemData.name
            )
        }
        // Needs login. dingFlag decides between removing and adding the point, and both callbacks
        // get the item, holder and fragment to update the card.
        holder.registerCollectCallback { itemData, callback ->
            val service = accountService
            if (service != null && !service.isLogin()) {
                service.startLogin(requireContext())
            } else {
                itemData?.let {
                    if (itemData.dingState?.dingFlag == true) {
                        dataService.deletePoint(itemData, DingCancelCallback(item, holder, this))
                    } else {
                        dataService.pointDing(itemData, DingResultCallback(item, holder, this))
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The MapView lifecycle is forwarded: onCreate here, and onResume, onPause and onDestroy
        // in the matching callbacks.
        roverMapView?.onCreate(savedInstanceState)
    }

    fun closeBottomDetailView() {
        // Removing the card from the share list first stops a restore after sharing from showing
        // it again.
        hideViewListWhenShare.remove(requireView().findViewById(R.id.map_detail_view_group))
        var isShow =
            requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.visibility
        // Nothing happens when the card is not showing. Otherwise the selected marker goes back to
        // normal, the sheet returns and the card hides.
        if (isShow != View.VISIBLE) return

        if (currentMarker != null) {
            // 取消掉选中状态的Marker样式
            var currentSelectMarker = currentMarker
            cancelOnClickMarker(currentSelectMarker,false)
        }

        showBottomSheet()
        requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.gone()
    }

    /**
     * Returns early when the index is the current one or past the list's end. Otherwise it only
     * checks that the item exists and does not move the camera.
     */
    fun moveCameraByIndex(index: Int, adjustCamera: Boolean) {

        Log.d("rover1","00current position = ${currentPosition}, index = ${index}")
        if (currentPosition == index) return

        if (index >= (currentPointItemList?.size ?: 0)) return

        Log.d("rover1","current position = ${currentPosition}, index = ${index}")
        currentPointItemList?.get(index) ?: return
    }

    /**
     * Queries labels for the current province. The callback shows the filter row and rebuilds the
     * tabs: an all entry first, then one per label. The try covers only the request setup, not the
     * later callback.
     */
    fun initTopFilters() {
        try {
            val queryOptionsByGuid = RoverQueryOptionByGuids()
            currentProvinceItem?.let {
                queryOptionsByGuid.guidList = arrayListOf(it.guid)
            }
            queryOptionsByGuid.options = arrayListOf(1, 2, 20, 1005)
            dataService.queryLabelsByGuids(queryOptionsByGuid) { result, data ->
                requireView().findViewById<HorizontalScrollView>(R.id.map_top_filter_scroll)?.visible()
                tempList.clear()

                val allFilter = MapFilterItem()
                allFilter.guid = "057764516096"
                allFilter.name = "全部"
                tempList.add(allFilter)

                data?.let {
                    for (key in it) {
                        val item = MapFilterItem()
                        item.guid = key.guid ?: ""
                        item.name = key.labelName ?: ""
                        tempList.add(item)
                    }
                }
                initTabLayout(tempList)
            }
        } catch (e: Exception) {

        }
    }


    val tabFragmentList = ArrayList<Fragment>()
    val tabTitleList: MutableList<String> = ArrayList()
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    // 初始化顶部页签
    private fun initTabLayout(b: List<MapFilterItem>) {
        // Builds one child fragment and title per filter, then attaches a new mediator. Old tab
        // and page listeners are removed before new ones are added, so rebuilding on each city
        // change does not stack listeners.
        tabFragmentList.clear()
        tabTitleList.clear()
        for (i in b.indices) {
            tabFragmentList.add(RoverTabChildFragment.newInstance(b[i], currentProvinceItem))
            tabTitleList.add(b[i].name)

        }
        requireView().findViewById<ViewPager2>(R.id.destinationVp2)
            .adapter = ViewPager2Adapter(requireActivity(), tabFragmentList, tabTitleList)

        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.destinationTl),
            requireView().findViewById<ViewPager2>(R.id.destinationVp2),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tabCustomView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.map_filter_tab_layout, null)
                val textView =
                    tabCustomView.findViewById<TextView>(R.id.rl_map_filter_text)
                textView?.text = tabTitleList[position]

                // Every tab starts unselected; onTabSelected then styles the chosen one.
                setSelectTab(tab, false)

                tab.customView = tabCustomView
            }).attach()

        tabSelectedListener?.let {
            requireView().findViewById<TabLayout>(R.id.destinationTl).removeOnTabSelectedListener(it)
        }
        requireView().findViewById<TabLayout>(R.id.destinationTl).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setSelectTab(tab, true)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setSelectTab(tab, false)

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }.also { tabSelectedListener = it })

        pageChangeCallback?.let {
            requireView().findViewById<ViewPager2>(R.id.destinationVp2).unregisterOnPageChangeCallback(it)
        }

        requireView().findViewById<ViewPager2>(R.id.destinationVp2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Log.d("linshijin", "--------registerOnPageChangeCallback")
                    // Page 0 is the all entry and clears the filter; any other page uses
                    // b[position]. Either way the map data is queried again.
                    currentSelFilterItem = if(position == 0){
                        null
                    } else {
                        b[position]
                    }
                    refreshMapDataAfterChanged()
                }
            }.also { pageChangeCallback = it })

        val adapter =
            requireView().findViewById<ViewPager2>(R.id.destinationVp2).adapter
        adapter?.notifyDataSetChanged()

    }


    /**
     * Selected tabs get dark text and a visible background. Others get light text and an invisible
     * background that keeps its space.
     */
    fun setSelectTab(tab: TabLayout.Tab?, isSelect: Boolean) {
        if (tab == null) return
        val textView =
            tab.customView?.findViewById<TextView>(R.id.rl_map_filter_text)
        val selectBgImageView =
            tab.customView?.findViewById<ImageView>(R.id.rl_map_filter_select_bg)
        if (isSelect) {
            context?.let {
                textView?.setTextColor(it.getColor(R.color.text_color_242729))
            }
            selectBgImageView?.visible()
        } else {
            context?.let {
                textView?.setTextColor(it.getColor(R.color.text_color_879099))
            }
            selectBgImageView?.invisible()
        }
    }


    /**
     * Runs on every province change: filters first, then the title.
     */
    fun initDefaultCityItemData() {
        initTopFilters()
        upTopCityName(currentProvinceItem)
    }



    /**
     * Reverse geocodes the camera target. If the city equals the current province name nothing
     * changes. Otherwise the address fields are stored, and a non-empty adCode leads on to
     * fetchFrontCity.
     */
    private fun getAddress(lat: Double, lon: Double) {
        dataService.reverseGeocodeAsync(lat, lon) { address ->
            if (currentProvinceItem != null && currentProvinceItem?.name == address?.city) return@reverseGeocodeAsync
            newAddress = address?.formatAddress
            newCityCode = address?.adCode
            newCity = address?.city
            country = address?.country
            val adCode = address?.adCode
            if (StringUtils2.hasText(adCode)) {
                fetchFrontCity(adCode!!)
            }
        }
    }

    /**
     * Switches province only when the city found differs from both the current name and newCity.
     * Fields are assigned in order, and assignment stops at the first null, leaving the rest at
     * their defaults.
     */
    private fun fetchFrontCity(cityCode: String) {
        dataService.queryCityCode(cityCode) { ok, data ->
            if (ok && data != null) {

                if (currentProvinceItem?.name != data.name && currentProvinceItem?.name != newCity) {
                    val pi = ProvinceItem().apply {
                        guid = data.guid ?: return@apply
                        lon = data.lon ?: return@apply
                        lat = data.lat ?: return@apply
                        name = data.name ?: return@apply
                        nationalFlagUrl = data.nationalFlagUrl ?: return@apply
                    }
                    currentProvinceItem = pi
                    GlobalScope.launch {
                        saveFrontCity()
                    }

                    // The title, filters and AI questions follow the new province, while the
                    // camera stays where the user moved it.
                    upTopCityName(currentProvinceItem)
                    initTopFilters()
                    initAiQuestData()
                }
            }
        }

    }

    /**
     * The flag image loads only for a non-empty URL; otherwise the previous image stays.
     */
    fun upTopCityName(currentProvince: ProvinceItem?){
        currentProvince?.let {
            val cityNameView = requireView().findViewById<TextView>(R.id.city_name)
            val countryIcon = requireView().findViewById<ImageView>(R.id.country_icon)
            cityNameView?.setText(it.name)
            if (it.nationalFlagUrl.isNullOrEmpty() == false){
                Glide.with(requireContext()).load(it.nationalFlagUrl).into(
                    countryIcon
                )
            }
        }
    }

    /**
     * Set to true before camera moves made by code. The next onCameraChangeFinish consumes it and
     * skips the reverse geocode.
     */
    var isSelectCity: Boolean? = true
    var selectPosition: Int = 0

    /**
     * Base zIndex for new point markers, raised by one for each city marker that upDataCityMarker
     * starts building.
     */
    var zIndexBase = RoverMapDetailFragment.NEAR_DISTANCE

    var showMode = RoverMapDetailFragment.MODE_INITIAL

    // 初始化AI数据
    private fun initAiQuestData() {
        // Whitelisted channels get no AI questions, not even the local one.
        if (ChannelManager.isWhitelistedChannel(requireContext())){
            return
        }
        setAiFirstQuest()
        aMap?.apply {
            val zoom = cameraPosition.zoom
            val visibleRegion = projection.visibleRegion
            val farLeft = visibleRegion.farLeft // 左上角坐标
            val nearRight = visibleRegion.nearRight // 右下角坐标
            val radius = AMapUtils.calculateLineDistance(farLeft, nearRight)

            // The request carries the visible region's corners, the province and the user's fix. A
            // filter whose guid is 1001 sends no label.
            dataService.askMapAi(RoverMapAiQuestRequest().apply {
                currentSelFilterItem?.let {
                    if (it.guid != "1001")
                        this.labelIdList = (arrayListOf(it.guid))
                }
                this.cityCode = (currentProvinceItem?.cityCode())
                this.frontCityGuid = (currentProvinceItem?.guid)
                this.frontCityName = (currentProvinceItem?.name)
                this.lat = (currentLat)
                this.lon = (currentlon)
                this.address = (currentAddress ?: "")
                this.leftTop = (RoverLatLon().apply {
                    setLat(farLeft.latitude)
                    setLon(farLeft.longitude)
                })
                this.rightBottom = (RoverLatLon().apply {
                    setLat(nearRight.latitude)
                    setLon(nearRight.longitude)
                })
            }) { result, data ->
                if (requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.isVisible() != true) {
                    if (requireView().findViewById<RoverMapShareView>(R.id.rover_map_share_view).isHidden()) {
                        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.visible()
                        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.setTranslationY(-30.dpToPx().toFloat())
                    }
                }
                dataQuest.clear()
                if (data != null && !data.questions.isNullOrEmpty()) {
                    dataQuest.addAll(data.questions!!)
                }
                chatBubbleAnimator.setMessages(dataQuest)
            }
        }
    }

    /**
     * Converts the view's middle pixel into a LatLng; for example, a view at 0,0 of 1080 by 2000
     * gives pixel (540, 1000). Throws if roverMapView is set but aMap is null.
     */
    open fun getMapCenterPoint(): LatLng? {
        if (roverMapView == null)return null
        val left = roverMapView!!.left
        val top = roverMapView!!.top
        val right = roverMapView!!.right
        val bottom = roverMapView!!.bottom

        val projection = aMap!!.projection

        return projection.fromScreenLocation(
            Point(
                (roverMapView!!.x + (right - left) / 2).toInt(),
                (roverMapView!!.y + (bottom - top) / 2).toInt()
            )
        )
    }
    /**
     * Any camera motion tells the share view that a touch began; the finish callback passes it the
     * new width and map.
     */
    override fun onCameraChange(pos: CameraPosition?) {
        getRoverShareView()?.mapTouchStart()

    }
    override fun onCameraChangeFinish(pos: CameraPosition?) {
        getRoverShareView()?.mapTouchFinish(roverMapView?.width ?: 0, aMap)

        // A stop after a user move closes the detail card and re-queries; the stop after a marker
        // click only resets the flag.
        if(needRefreshData){
            closeBottomDetailView()
            refreshMapDataAfterChanged()
        }else{
            needRefreshData = true
        }

        // 切换城市后移动地图不用请求接口去获取地区信息
        if (isSelectCity == true) {
            isSelectCity = false
            return
        }
        pos?.let {
            // The geocode of the new target is handed to the debouncer with a 500 ms delay.
            debouncer.runDelayedWithDelay(500L) {
                getAddress(it.target.latitude, it.target.longitude)
            }
        }

    }

    /**
     * Zoom comes from scaleNum, or 12 if it is missing; for example, no scaleNum at 31.2, 121.5
     * moves there at zoom 12. A province at exactly 0,0 is not moved to, yet isSelectCity stays
     * true, so the next user move skips its geocode.
     */
    fun restoreMapViewLocation() {
        isSelectCity = true

        currentProvinceItem?.let{
            val zoom = it.scaleNum?.toFloat() ?: 12f
            if (it.lat != 0.0 || it.lon != 0.0){
                moveMapCenterPoint(LatLng(it.lat,it.lon), zoom)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The page-in and page-out events are paired across onStart and onStop.
        val pageInEvent = PageViewEvent("popin", "popin_map")
        UbtTracker.getInstance().track(pageInEvent)
    }

    override fun onStop() {
        super.onStop()
        val pageOutEvent = PageViewOutEvent("popin", "popin_map")
        UbtTracker.getInstance().track(pageOutEvent)
    }




    /**
     * Used by onCameraChangeFinish to delay reverse geocoding; released in onDestroy.
     */
    val debouncer = DelayedRunner(3000L)

    /**
     * The radius sent is half the top-left to bottom-right distance from AMapUtils, in metres; a
     * 20 000 m diagonal sends 10 000. scale is the zoom truncated, so 14.95 becomes 14.
     */
    fun refreshMapDataAfterChanged() {
        if (currentMode != MODE_NORMAL){
            return
        }
        if (context == null) return

        aMap?.apply {
            val zoom = cameraPosition.zoom
            val visibleRegion = projection.visibleRegion
            val farLeft = visibleRegion.farLeft // 左上角坐标
            val nearRight = visibleRegion.nearRight // 右下角坐标
            val radius = AMapUtils.calculateLineDistance(farLeft, nearRight)
            val centerPointLatLon = getMapCenterPoint()
            // lastZoom and lastCenter are recorded only outside user-location mode.
            if (!isShowUserLocation){
                lastZoom = zoom
                lastCenter = centerPointLatLon
            }
            var mapId = ""
            dataService.getUserInfo2()?.xinYuanData?.guid?.let { id ->
                mapId = id
            }
            dataService.searchMap(RoverMapSearchRequest().apply {
                // The 1001 filter asks for collected points instead of a label. The collect toggle
                // overrides any filter: it asks for collected points with no labels.
                currentSelFilterItem?.let {
                    if (it.guid == "1001")
                        this.queryCollect = (true)
                    else
                        this.labelIdList = (arrayListOf(it.guid))
                }
                if (isSelectXinYuan) {
                    this.queryCollect = (true)
                    this.labelIdList = (null)
                }
                this.mapId = (mapId)
                this.scale = (zoom.toInt())
                this.radius = (radius / 2)
                this.queryScaleConfig = (true)
                this.frontCityGuid = (currentProvinceItem?.guid)
                this.lat = (centerPointLatLon?.latitude)
                this.lng = (centerPointLatLon?.longitude)
                this.leftTop = (RoverLatLon().apply {
                    setLat(farLeft.latitude)
                    setLon(farLeft.longitude)
                })
                this.rightBottom = (RoverLatLon().apply {
                    setLat(nearRight.latitude)
                    setLon(nearRight.longitude)
                })
            }) { result, data ->
                initTabMapData(zoom,data)
            }
        }

    }

    var isSelectXinYuan: Boolean = false
    var lastZoom:Float? = null
    var lastCenter:LatLng? = null

    // 根据城市配置初始化城市索引数据
    fun initCityDataMap() {
        // Flattens the three group levels into a guid map and a list. A repeated guid replaces its
        // map entry but appears twice in the list.
        cityDataMap.clear()
        cityDataList.clear()

        cityConfigList?.let {
            for (group1 in it) {
                for (group2 in group1.data) {
                    for (citem in group2.children) {
                        cityDataMap[citem.guid] = citem
                        cityDataList.add(citem)
                    }

                }
            }
        }
    }



    /**
     * Builds city items from cityDataList, then merges and draws them in one coroutine. The two
     * steps take the mutex separately, in that order.
     */
    fun initCityLocationMarkers() {
        if (context == null) return

        val dataAll = MarkerLayoutUtils.buildMarkerItems(aMap,cityDataList)
        Log.e("lsj","碰撞后的数据-----alldataCity"+dataAll?.size)
        dataAll?.let {
            lifecycleScope.launch {
                compareCityOldData(it)
                upDataCityMarker()
            }
        }
    }

    /**
     * Each point also gets a nested OperationPoint with the same id, name, pictures and
     * coordinates, so code that reads operationPoint sees them. Null input gives an empty list.
     */
    fun convertPointList(fromList: List<OperationPointSimpleItem>?): java.util.ArrayList<PointItem> {
        val outerList = java.util.ArrayList<PointItem>()

        fromList?.let {
            for (item in it) {
                val inner = PointItem()
                inner.guid = item.guid
                inner.lat = item.lat
                inner.lon = item.lon
                inner.name = item.name
                inner.title = item.title
                inner.subTitle = item.subTitle
                inner.iconPic = item.iconPic
                inner.mainPic = item.mainPic
                inner.dingState = item.dingObjectInfo
                inner.dingObjectInfo = item.dingObjectInfo
                inner.showType = item.showType
                inner.cornerPic = item.cornerPic
                inner.cornerPicType = item.cornerPicType

                inner.operationPoint = OperationPoint()
                inner.operationPoint?.let {
                    it.guid = inner.guid
                    it.name = inner.name
                    it.recommendReason = item.recommendReason
                    it.dingObjectInfo = item.dingObjectInfo

                    it.mediaInfoList = item.mediaInfoList
                    it.mainPic = item.mainPic
                    it.iconPic = item.iconPic
                    it.lat = item.lat
                    it.lon = item.lon
                }

                outerList.add(inner)
            }
        }
        return outerList
    }

    /**
     * Skips entries with a null or zero latitude or longitude. guid takes mapId and mapItemData is
     * kept, which makes onMarkerClick open the map detail for these points.
     */
    fun convertMapItemList(fromList: List<UserMapItemData>?): java.util.ArrayList<PointItem> {
        val outerList = java.util.ArrayList<PointItem>()

        fromList?.let {
            for (item in it) {
                if (item.lat == null || item.lon == null || item.lat == 0.0 || item.lon == 0.0) {
                    continue
                }

                val inner = PointItem()
                inner.guid = item.mapId
                inner.lat = item.lat
                inner.lon = item.lon
                inner.name = item.name
                inner.title = item.title
                inner.subTitle = item.mapDesc
                inner.iconPic = item.coverUrl
                inner.mainPic = item.mainPic
                inner.dingState = item.dingObjectInfo
                inner.dingObjectInfo = item.dingObjectInfo
                inner.mapItemData = item

                outerList.add(inner)
            }
        }
        return outerList
    }

    /**
     * Three passes: dinged points, then showType 1 points not yet taken, then the rest. For
     * example, [A plain, B showType 1, C dinged] becomes [C, B, A]. Only the first two passes
     * record guids, so duplicates within the last pass remain.
     */
    fun orderPointItemList() {
        val prevItems = HashMap<String?, PointItem>()
        val newItems = java.util.ArrayList<PointItem>()
        allPointList?.let {
            for (item in it) {
                val dingState = item.dingObjectInfo
                if (dingState != null && dingState.dingFlag) {
                    newItems.add(item)
                    prevItems[item.guid] = item
                }
            }
        }
        allPointList?.let {
            for (item in it) {
                if (item.showType == 1 && !prevItems.containsKey(item.guid)) {
                    newItems.add(item)
                    prevItems[item.guid] = item
                }
            }
        }
        allPointList?.let {
            for (item in it) {
                if (!prevItems.containsKey(item.guid)) {
                    newItems.add(item)
                }
            }
        }

        allPointList = newItems
    }

    override fun onResume() {
        super.onResume()
        // A shareId in the activity intent is read, blanked so it is handled once, and resolved to
        // a province.
        val shareId: String? = requireActivity().intent.getStringExtra("shareId")
        roverMapView?.onResume()
        // The location and address are fetched again on every resume.
        lifecycleScope.launch {
            locationAndAddress()
        }

        if (StringUtils2.hasText(shareId)) {
            // 重置shareID
            requireActivity().intent.putExtra("shareId", "")

            dataService.queryProvinceByCode(shareId!!) { result, data ->
                data?.let {
                    updateByProvinceItem(it)
                }
            }
        }
    }


    /**
     * Waits for a location fix, then a reverse geocode, and saves both. A null fix or a null
     * address returns early.
     */
    private suspend fun locationAndAddress(){
        // A continuation may be resumed only once, so requestLocation must call its callback a
        // single time.
        val location = suspendCancellableCoroutine<Location?> { continuation ->
            AMapLocationManager.requestLocation(requireContext()) { loc ->
                continuation.resume(loc)
            }
        }?:let {
            return
        }

        // The coordinates are stored before the geocode, so a failed geocode still keeps them.
        currentLat = location.latitude
        currentlon = location.longitude

        val address = suspendCancellableCoroutine<RegeocodeAddress?> { continuation ->
            dataService.reverseGeocodeAsync(location.latitude, location.longitude) { addr ->
                continuation.resume(addr)
            }
        }?:let {
            return
        }

        // Country and formatted address are joined with no separator; a null part shows up as the
        // text null.
        currentAddress = "${address?.country}${address?.formatAddress}"
        if (StringUtils2.hasText(currentAddress)){
            return
        }
    }

    /**
     * With null data the previous lists stay and markers are redrawn from them. Otherwise user
     * maps are placed before points, then orderPointItemList sorts the result.
     */
    fun initTabMapData(zoom: Float, data: MapSearchResult?) {
        if (context == null) return

        data?.let {

            currentPointItemList = null
            userMapPointList = null
            allPointList = null

            it.operationPointSimpleList?.let {
                val opList = convertPointList(it)
                currentPointItemList = opList
            }
            it.userMapList?.let {
                val userList = convertMapItemList(it)
                userMapPointList = userList
            }

            // The collect count shows only when it is non-zero and the user is logged in.
            if (it.collectCount != 0 && isLogin()){
                requireView().findViewById<TextView>(R.id.xinYuanNumberTv)?.visible()
                requireView().findViewById<TextView>(R.id.xinYuanNumberTv)?.setText(it.collectCount.toString())
            }else{
                requireView().findViewById<TextView>(R.id.xinYuanNumberTv)?.invisible()
            }

            allPointList = java.util.ArrayList<PointItem>()

            userMapPointList?.let {
                allPointList?.addAll(it)
            }

            currentPointItemList?.let {
                allPointList?.addAll(it)
            }

            orderPointItemList()


        }


        // The selected marker is taken off the map and forgotten before markers are rebuilt.
        currentMarker?.let {
            it.remove()
            currentMarker = null
        }

        // 有点位数据时绘制点位标记，否则清除点位标记
        if (allPointList.isNullOrEmpty()){
            cleanSmallCity()
        }else{
            // Points replace city markers. The sorted items are merged and then drawn in one
            // coroutine.
            cleanCityMarker()
            val dataAll = MarkerLayoutHelper.buildSortedMarkers(aMap, allPointList!!)

            dataAll?.let {
                lifecycleScope.launch {
                    val finalMarkerData = compareOldData(it)
                    updateMarker(finalMarkerData.toCollection(ArrayList()))
                }
            }
        }


        // Below zoom 10 with no points, city markers are drawn instead.
        if (zoom < 10f){
            if (allPointList.isNullOrEmpty()){
                cleanSmallCity()
                initCityLocationMarkers() // 添加城市数据
            }
        }

    }

    /**
     * Removes point markers and their items but leaves loadingMarkers untouched.
     */
    private fun cleanSmallCity() {
        for (marker in cachedMarkers.values) {
            marker.remove()
        }
        allData.clear()
        cachedMarkers.clear()
    }

    /**
     * Returns at once when no city markers exist. Otherwise it removes them and their items,
     * leaving loadingCityMarkers untouched.
     */
    private fun cleanCityMarker() {
        if (cachedCityMarkers.isEmpty()) return
        for (marker in cachedCityMarkers.values) {
            marker.remove()
        }
        cachedCityMarkers.clear()
        allCityData.clear()
    }


    // 标注项类型过滤
    fun filterByStyleType(items: ArrayList<RoverMapMarkerItem>, type: Int): ArrayList<RoverMapMarkerItem>{
        // Keeps items whose style type differs from type and which have both coordinates.
        return items.filter {
            it.getCurrentStyleType() != type && it.lat != null && it.lon != null
        }.toCollection(ArrayList())
    }

    val cachedCityMarkers = ConcurrentHashMap<String, Marker>()
    /**
     * Cancel hooks for city markers whose views are still being built; calling one sets that
     * build's cancel flag.
     */
    val loadingCityMarkers = ConcurrentHashMap<String, () -> Unit>() // 创建中的标记
    private val allCityData = LinkedHashMap<String, RoverMapMarkerItem>()
    /**
     * Guards the marker maps in the compare, update and destroy code. The kotlinx Mutex is not
     * reentrant, so none of these functions may call another while holding it.
     */
    private val dataSyncMutex = Mutex() // 数据同步锁



    // 城市标点比较数据
    private suspend fun compareCityOldData(cityMarketItem: ArrayList<RoverMapMarkerItem>){
        // Empty input clears everything and cancels pending builds. Otherwise ids missing from the
        // new list are dropped along with their markers and pending builds, and new items are
        // added or replaced; items without a uuid are ignored.
        dataSyncMutex.withLock {
            // 新数据为空就清除
            if (cityMarketItem.isEmpty()) {
                allCityData.clear()
                for (marker in cachedCityMarkers.values) {
                    marker.remove()
                }
                cachedCityMarkers.clear()
                // 终止未完成的创建
                loadingCityMarkers.values.forEach { it() }
                loadingCityMarkers.clear()
            }
            else {
                val currentIds = cityMarketItem.mapNotNull { it.uuid }.toSet()
                val keysToRemove = allCityData.keys.filter { it !in currentIds }
                Log.e("lsj","需要删除的数据-----keysToRemove----"+keysToRemove.size)
                keysToRemove.forEach { key ->
                    // 同时清理正在创建的标记
                    loadingCityMarkers.remove(key)?.let { it() }

                    val marker = cachedCityMarkers.remove(key)
                    marker?.remove()
                    allCityData.remove(key)
                }

                Log.e("lsj","删除marker---------"+cachedCityMarkers.size)

                for (item in cityMarketItem) {
                    item.uuid?.let { itemId ->
                        allCityData[itemId] = item
                    }
                }
                Log.e("lsj","比较后---合并的数据-----alldataCity"+allCityData.size)
            }
        }
    }

    // 小于10的时候更新marker
    private suspend fun compareOldData(newCities: List<RoverMapMarkerItem>): List<RoverMapMarkerItem> = dataSyncMutex.withLock {
        // Returns the merged items. LinkedHashMap keeps first-insertion order, so with allData A,
        // B and a new list C, A the result is A, C: B is dropped, A is replaced in place and C is
        // appended.
        if (newCities.isEmpty()) {
            allData.clear()
            for (marker in cachedMarkers.values) {
                marker.remove()
            }
            cachedMarkers.clear()
            loadingMarkers.values.forEach { it() }
            loadingMarkers.clear()
            return@withLock emptyList()
        }

        val currentIds = newCities.mapNotNull { it.uuid }.toSet()
        val idsToRemove = mutableListOf<String>()

        allData.keys.forEach { id ->
            if (id !in currentIds) {
                idsToRemove.add(id)
            } else {
                val newItem = newCities.firstOrNull { it.uuid == id }
            }
        }

        idsToRemove.forEach { id ->
            loadingMarkers.remove(id)?.let { it() }
            val marker = cachedMarkers.remove(id)
            marker?.remove()
            allData.remove(id)
        }

        newCities.forEach { item ->
            item.uuid?.let { allData[it] = item }
        }

        return@withLock allData.values.toList()
    }

    val cachedMarkers = ConcurrentHashMap<String, Marker>()
    val loadingMarkers = ConcurrentHashMap<String, () -> Unit>() // 创建中的标记

    private val allData = LinkedHashMap<String, RoverMapMarkerItem>()

    //需要更新的项传过来
    private suspend fun updateMarker(finalMarkerData: List<RoverMapMarkerItem>) = dataSyncMutex.withLock {
        // Empty input removes the drawn markers but keeps pending builds.
        if (finalMarkerData.isEmpty()) {
            for (marker in cachedMarkers.values) {
                marker.remove()
            }
            cachedMarkers.clear()
            //不清除loading的数据
            return@withLock
        }

        val currentIds = finalMarkerData.mapNotNull { it.uuid }.toSet()
        // Once a selected item is met, every later item without a zIndex also gets FAR_DISTANCE,
        // because startZIndex is not reset; items before it get zIndexBase.
        var startZIndex = zIndexBase

        // 预处理 finalMarkerData 中的 item
        finalMarkerData.forEach { item ->
            val itemId = item.uuid ?: return@forEach

            // 如果此 item 已被标记为选中mode，则赋予更高的 zIndex
            if (item.isSelectMode()){
                startZIndex = RoverMapDetailFragment.FAR_DISTANCE
            }

            // 如果 item 的 zIndex 为默认值（0），则使用当前的 zIndex
            if (item.zIndex == 0f) {
                item.zIndex = startZIndex
            }

            // 更新或新建 marker
            val existingMarker = cachedMarkers[itemId]
            // An existing marker is rebuilt only when its style type changed. A new one is built
            // once, with a cancel hook registered so compare or destroy can stop it.
            if (existingMarker != null) {
                val markerData = existingMarker.`object` as RoverMapMarkerItem
                if (markerData.getCurrentStyleType() != item.getCurrentStyleType()) {
                    MarkerStyleManager.createMarkerView(requireContext(), item, ExistingMarkerUpdater(existingMarker,this))
                }
            } else {
                if (!loadingMarkers.containsKey(itemId)) {
                    val id = item.uuid ?: return@withLock
                    val isCancelled = Ref.BooleanRef()
                    loadingMarkers[id] = { isCancelled.element = true }

                    MarkerStyleManager.createMarkerView(
                        requireContext(),
                        item,
                        NewMarkerCreator(
                        isCancelled,
                            this,
                        id
                        )
                    )
                }
            }
        }

        // 删除不再需要的 marker
        cachedMarkers.keys.toList().forEach { markerId ->
            if (markerId !in currentIds) {
                // Markers missing from this batch are removed; the keys were copied to a list
                // first, so removal does not disturb the loop.
                val marker = cachedMarkers.remove(markerId)
                marker?.remove()
            }
        }

    }

    // 城市标点
    private suspend fun upDataCityMarker() = dataSyncMutex.withLock {
        // Empty data removes the city markers but keeps pending builds.
        if (allCityData.isEmpty()) {
            for (marker in cachedCityMarkers.values) {
                marker.remove()
            }
            cachedCityMarkers.clear()
            return@withLock
        }

        val cityItems = allCityData.values.toList()
        val currentIds = cityItems.mapNotNull { it.uuid }.toSet()

        cityItems.forEach { item ->
            val itemId = item.uuid ?: return@forEach
            // The ObjectRef goes to CityMarkerLoadCallback, so the callback can set the marker once it
            // is built.
            val existingMarker = Ref.ObjectRef<Marker?>()
            existingMarker.element = cachedCityMarkers[itemId]
            val marker = existingMarker.element
            if (marker != null) {
                // Style type -1 drops the city marker and its item without calling its cancel
                // hook; any other style makes it visible again.
                if (item.getCurrentStyleType() == -1) {
                    Log.e("lsj","cityMarker-----需要删除的之前保存的数据"+marker.title)
                    marker.remove()
                    cachedCityMarkers.remove(itemId)
                    loadingCityMarkers.remove(itemId)
                    allCityData.remove(itemId)
                } else {
                    marker.isVisible = true
                }
            } else {
                if (!loadingCityMarkers.containsKey(itemId)) {
                    // Each new city marker raises zIndexBase by one, which lifts point markers
                    // drawn later.
                    zIndexBase += 1

                    val isCancelled = Ref.BooleanRef()
                    loadingCityMarkers[itemId] = { isCancelled.element = true }

                    MarkerStyleManager.createMarkerView(requireContext(), item, CityMarkerLoadCallback(
                        isCancelled,
                        this,
                        itemId,
                        existingMarker
                    ))

                }
            }
        }

        // City markers no longer in the data are removed.
        val keysToRemove = cachedCityMarkers.keys.filter { it !in currentIds }
        keysToRemove.forEach { markerId ->
            val marker = cachedCityMarkers.remove(markerId)
            marker?.remove()
        }
    }



    override fun getContentViewId(): Int {
        return R.layout.rover_tab_map_layout
    }

    fun initData() {

    }

    /**
     * On API 23 and above the status bar is transparent with dark text; below that only
     * fitsSystemWindows is set. Errors are printed and ignored.
     */
    private fun initNavigation(context: Activity?, fullScreen: Boolean) {
        if (context == null) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //高于6.0版本
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(fullScreen)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .fitsSystemWindows(fullScreen).init()

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoginSuccess() {

    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    override fun onLogout() {
    }

    fun showBackIcon(): Boolean {
        return false
    }

    override fun registerPageTab(context: Context?) {
        // Tab id 1 matches the position registered in registerTabBasicInfo.
        TabCenter.getInstance().getTabById(1).setProvider(TabFactory())
    }

    override fun registerTabBasicInfo(context: Context?) {
        if (context == null) return

        // Registers this tab at position 1 in group rover_citymap, with its label and both icons.
        registerTabBasicInfo(
            context,
            "目的地",
            R.mipmap.rover_tabbar_map_unselected,
            R.mipmap.rover_tabbar_map_selected,
            1,
            "rover_citymap"
        )
    }

    /**
     * After the MapView is destroyed, point-marker cleanup runs in GlobalScope on the main thread
     * under the mutex; city markers are not cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        debouncer.release()
        roverMapView?.onDestroy()

        GlobalScope.launch(Dispatchers.Main) {
            dataSyncMutex.withLock {
                // 清理loading标记
                loadingMarkers.values.forEach { it() }
                loadingMarkers.clear()
                cachedMarkers.values.forEach { it.remove() }
                cachedMarkers.clear()
                allData.clear()

            }
        }
    }

    override fun onPause() {
        super.onPause()
        roverMapView?.onPause()
    }

    companion object {
        /**
         * Only MODE_NORMAL is checked, in refreshMapDataAfterChanged.
         */
        const val MODE_NORMAL = 0
        const val MODE_NEW_LINE = 1
        const val MODE_EDIT_LINE = 2
    }


    private fun registerTabBasicInfo(
        context: Context,
        tip: String,
        unselectImgId: Int,
        selectImgId: Int,
        tabid: Int,
        groupId: String,
    ) {
        // Builds selected and unselected looks that differ only in background colour and icon, and
        // adds them to TabCenter as one selection state.
        val resources = context.resources
        val unselect = TabItem2().apply {
            normalBgColor = ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null)
            normalText = tip
            normalTextColor = 10
            normalIcon = unselectImgId
        }
        val select = TabItem2().apply {
            normalBgColor = ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null)
            normalText = tip
            normalTextColor = 10
            normalIcon = selectImgId
        }
        val pageTabSelectionState = TabSelectionState().apply {
            position = tabid
            tabType = groupId
            currentTab = select
            previousTab = unselect
        }
        TabCenter.getInstance().addTab(pageTabSelectionState)
    }

    private fun setupBottomSheetHeightSync() {
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.rover_citymap_bottomSheet))
        val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity() as Activity)
        // The expanded sheet stops at the status bar height, so it stays below the status bar.
        bottomSheetBehavior?.expandedOffset = statusBarHeight //设置顶部距离

        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Fully expanded or hidden hides the AI bubble. Other states show it and re-anchor
                // the control bar, unless the detail card is up. The bubble and bar offsets are
                // reset on every state change.
                if (newState==BottomSheetBehavior.STATE_EXPANDED || newState==BottomSheetBehavior.STATE_HIDDEN){
                    // 展开或者隐藏时隐藏聊天泡泡
                    requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.gone()
                }else{
                    if (requireView().findViewById<ConstraintLayout>(R.id.map_detail_view_group)?.isVisible() != true) {
                        requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall)?.visible()
                        updateControlBarAnchor(true)

                    }
                }
                requireView().findViewById<LinearLayout>(R.id.rover_citymap_aiall).translationY = (-20.dpToPx()).toFloat()
                requireView().findViewById<LinearLayout>(R.id.rover_map_right_view_control_bar).translationY = (-170.dpToPx()).toFloat()

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        requireView().findViewById<TabLayout>(R.id.destinationTl)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The peek height is measured once, after the first layout: tab strip height plus
            // divider height plus 6dp, so 40dp + 1dp + 6dp gives 47dp.
            override fun onGlobalLayout() {
                // 获取完整View的高度（包括所有内容）
                requireView().findViewById<TabLayout>(R.id.destinationTl)?.viewTreeObserver!!.removeOnGlobalLayoutListener(this)
                val fullContentHeight = (requireView().findViewById<TabLayout>(R.id.destinationTl)?.height ?: 143.dpToPx()) +
                        requireView().findViewById<View>(R.id.line_view).height + dp(6)

                // 设置基准高度
                bottomSheetBehavior?.peekHeight = fullContentHeight
            }
        })
    }

    private fun updateControlBarAnchor(newState: Boolean) {
        // false anchors the right control bar to the detail card and true to the bottom sheet,
        // both at the top end; the bar is then lifted 70dp.
        val vationControlBar = requireView().findViewById<LinearLayout>(R.id.rover_map_right_view_control_bar)

        val params =
            vationControlBar.layoutParams as CoordinatorLayout.LayoutParams

        if (!newState) {
            params.setAnchorId(R.id.map_detail_view_group)
            params.anchorGravity = Gravity.END or Gravity.TOP // 锚点右上角对齐
        } else {
            params.setAnchorId(R.id.rover_citymap_bottomSheet)
            params.anchorGravity = Gravity.END or Gravity.TOP // 锚点右上角对齐
        }

        // 关键：根据模式动态设置锚点
        vationControlBar.layoutParams = params
        vationControlBar.translationY = (-70.dpToPx()).toFloat()
    }

    fun gotToAiWeb(itemData: PointItem) {
        // Needs login. The AI title is the operation point's title, else the item's title, else
        // its name.
        val service = accountService
        if (service != null && !service.isLogin()) {
            service.startLogin(requireContext())
            return
        }
        val aiName = itemData.let {
            it.operationPoint?.title ?: (it.title ?: it.name)
        }
        val aiEntity = AiEntity(
            itemData.guid,
            "${itemData.lat}",
            itemData.name,
            "1",
            "${itemData.lon}",
            itemData.operationPoint?.address,
            "",
            itemData.operationPoint?.countryName,
            aiName
        )

        RoverWebActivity.start(
            requireActivity(),
            RoverConfigManager.getInstance().getAiTravelUrl(aiEntity)
        )
    }

}
