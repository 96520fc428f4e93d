/*
 * Shows one map in detail: its points and track polylines are drawn as markers and overlays on an
 * AMap, above a horizontal gallery of the same points. The gallery drives the map. When it settles
 * on an item, moveCameraByIndex rebuilds markerItems from galleryItems, initMarkers redraws the
 * map, and adjustMapCamera centres the view, using the detail's pending centre and zoom once per
 * load. Data enters through initData, which loads the map detail and then the content through
 * MapContentLoadedCallback. The same view state is shared by ding/collect actions, sharing, the
 * location button and the list bottom sheet. setMapParams has to run before the lifecycle starts,
 * because onCreate and initData read sourcePage and mapId.
 */
package com.eltatra.business.map.fragment

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.gyf.barlibrary.ImmersionBar
import com.hello.permission.dialog.PermissionRationaleDialog
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.mapbundle.LocationHelper
import com.cytavel.mapbundle.MapStyleManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.Router
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.utils.DensityUtils as DimensionUtils
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.map.RoverGalleryAdapter
import com.eltatra.business.map.RoverMapLinearLayoutManager
import com.eltatra.business.map.RoverMapNotesActivity
import com.eltatra.business.map.ext.onDebounceClick
import com.eltatra.business.map.marker.MarkerLayoutHelper
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.polyline.PolylineOverlay
import com.eltatra.business.map.router.RoverRouterSearcher
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.model.ItemLayoutInfo
import com.eltatra.business.repo.model.api.RoverContent
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.search.model.DingObjectInfo
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.widget.RoverMapShareView
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.activity.RoverWebActivity
import com.eltatra.support.scope.map.MapNavigator
import com.eltatra.support.scope.model.AiEntity
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap

open class RoverMapDetailFragment @JvmOverloads constructor(
    var globalViewAtFirst: Boolean = false
) : BaseFragment(), AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Resolved when the fragment is constructed; the unchecked cast throws if the locator returns
     * null or an object of another type.
     */
    val dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
    var mapView: MapView? = null
    var aMap: AMap? = null
    var mapId = ""
    /**
     * Base zIndex for point markers. initMarkers resets it from its argument, and initTrackMarkers
     * increments it once per track marker.
     */
    var markerZoom = NEAR_DISTANCE
    var mapData: MapDetailData? = null
    var shareMapDetail: MapDetailData? = null
    var styleItems: HashMap<String, MapStyleItem>? = null
    var markerItems: ArrayList<RoverMapMarkerItem>? = null
    val trackMarkerItems = ArrayList<RoverMapMarkerItem>()
    /**
     * Gallery index whose markers are currently drawn; -1 until the first move, and
     * moveCameraByIndex returns at once when asked for this same index.
     */
    var currentIndex = -1
    /**
     * Holds the last margin passed to updateRightBarBottomMargin with isCommand true.
     */
    var markerIndex = 0
    /**
     * Polylines re-added to the map by initMarkers and redrawMapOverlays. addPolylinesFromTrack
     * appends to it; the gallery's track-segment callback clears it and refills it.
     */
    var overlays = ArrayList<PolylineOverlay>()
    /**
     * Options of the point markers drawn by the last initMarkers call, kept so redrawMapOverlays
     * can replay them after aMap.clear().
     */
    var markerOptions = ArrayList<MarkerOptions>()
    /**
     * Built by initTrackMarkers. initMarkers adds these only when the current item has viewType 2,
     * and redrawMapOverlays always adds them.
     */
    var trackMarkerOptions = ArrayList<MarkerOptions>()
    /**
     * Re-added by initMarkers after every clear, so markers listed here survive marker rebuilds.
     */
    var extraMarkers: ArrayList<MarkerOptions>? = null
    /**
     * Becomes true after the first initData from onMapLoaded; onResume reloads data only once this
     * is set.
     */
    var mapLoaded = false
    /**
     * Compared against "my", "topic", "collect" and "city_map" to pick tracking events, share
     * signs, marker styles and the collect behaviour.
     */
    var sourcePage: String = ""
    var routeSearcher: RoverRouterSearcher? = null
    val accountService: LoginService? = Router.getService(LoginService::class.java)
    val handler: Handler = Handler()
    var galleryAdapter: RoverGalleryAdapter? = null
    var pointItems: ArrayList<PointItem>? = null
    var filterPointItems: ArrayList<PointItem>? = null
    /**
     * Set just before startLogin is called. The next onResume then reloads only if the login state
     * actually changed, and clears this flag.
     */
    var isLoginPending: Boolean = false
    /**
     * Login state seen at the previous onResume; null before the first one, so no change can be
     * detected on first resume.
     */
    var lastLoginState: Boolean? = null
    /**
     * pendingLat, pendingLon and pendingScale come from the map detail and are consumed by the
     * first adjustMapCamera call that receives an item. After that, moves keep the current zoom.
     */
    var pendingLat: Double? = null
    var pendingLon: Double? = null
    var pendingScale: Float? = null
    var pendingCameraMove: Boolean = false
    /**
     * Index of a gallery position that was asked for programmatically. onScrolled moves the camera
     * when the gallery reaches it, then resets it to -1.
     */
    var showIndex: Int = -1
    var trackItems: List<RoverTrackItem>? = null
    var currentItem: PointItem? = null
    /**
     * When false, the next settled gallery position draws its markers without moving to them, and
     * showMapPoints frames the whole map instead; afterwards it is set back to true.
     */
    var autoShowPoints = true
    /**
     * Map id to ding flag, replayed on the main thread by dealPendingDingActions at each onResume
     * and then emptied.
     */
    var pendingDingActions = HashMap<String, Boolean>()
    /**
     * Set when the bottom sheet reports a selection. initGalleryView then finishes the activity if
     * "my" map data came back empty, and skips resetting showIndex.
     */
    var finishOnEmpty = false
    /**
     * Cycles MODE_INITIAL, MODE_LOCATE, MODE_FOLLOW through moveToUserLocation; the global icon
     * puts it back to MODE_INITIAL.
     */
    var viewMode = MODE_INITIAL
    private var bottomSheet: RoverMapListFragment? = null
    var galleryView: RoverLinearRecyclerView? = null
    var galleryItems: ArrayList<PointItem>? = null
    /**
     * Controls hidden while the share view is open. hiddenShareViews remembers which of them were
     * visible, so only those are shown again.
     */
    var shareViews = ArrayList<View>()
    var hiddenShareViews = ArrayList<View>()
    /**
     * Last device position from onResume, passed as strings to AiEntity in openPointDetail; it
     * reads 0.0 until a location arrives.
     */
    var currentLon: Double? = 0.0
    var currentLat: Double? = 0.0
    /**
     * Looked up from the location's adCode after each resume; null until that lookup answers.
     */
    var cityCode: String? = null
    /**
     * Listens for the ping and unping local broadcasts and updates the gallery adapter's ding flag
     * for the given map id. It is registered in onCreate and unregistered in onDestroy.
     * collectClick itself sends the ping broadcast, so this fragment's own gallery also updates
     * through here.
     */
    var pingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.eltatra.action.ping" -> {
                    val mapId = intent?.getStringExtra("mapId")
                    Log.d("rover2", "ping broadcast = $mapId")
                    pingGalleryItem(mapId)
                }

                "com.eltatra.action.unping" -> {
                    val mapId = intent?.getStringExtra("mapId")
                    Log.d("rover2", "ping unbroadcast = $mapId")
                    unpingGalleryItem(mapId)
                }
            }
        }

    }
    /**
     * Starts at -2 so the first onScrolled result differs from it even when
     * findFirstCompletelyVisibleItemPosition reports -1 for no position.
     */
    var lastPosition: Int = -2
    /**
     * Last gallery height applied to the right control bar; refreshGalleryLayout skips work while
     * the height is unchanged.
     */
    var galleryHeight: Int = -1

    /**
     * NEAR_DISTANCE and FAR_DISTANCE serve as marker zIndex values, so selected markers at 10000
     * draw above ordinary ones at 9999.
     */
    companion object {
        val NEAR_DISTANCE = 9999f
        val FAR_DISTANCE = 10000f
        val MODE_INITIAL = 0
        val MODE_LOCATE = 1
        val MODE_FOLLOW = 2

    }

    override fun getContentViewId(): Int {
        return R.layout.rover_map_detail_layout
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * galleryView is captured here, before onViewCreated, so the size-change callback installed
     * there already has its view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        galleryView = rootView?.findViewById(R.id.rover_map_gallery_recycler)
        return rootView
    }

    /**
     * Receiver registration here is paired with the unregister in onDestroy. The flags and the
     * route searcher are set up before any data loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.eltatra.action.ping")
        filter.addAction("com.eltatra.action.unping")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(pingReceiver, filter)
        if (isMyMap() || globalViewAtFirst) {
            autoShowPoints = false
        }
        routeSearcher = RoverRouterSearcher(requireContext())
    }

    /**
     * Moves straight to the user's location when permission is already held; otherwise it runs the
     * runtime request. It returns early while the fragment has no context.
     */
    protected open fun requestLocationPermission() {
        context ?: return
        if (AndPermission.hasPermissions(this, locationPermission)) {
            moveToUserLocation()
        } else {
            AndPermission.with(this@RoverMapDetailFragment)
                .runtime()
                .permission(locationPermission)
                .onGranted { onPermissionGranted(it) }
                .onDenied { onPermissionDenied(it) }
                .start()
        }
    }

    private fun onPermissionGranted(permissions: List<String>) {
        moveToUserLocation()
    }

    /**
     * If the permission is permanently denied, a settings dialog is shown and the permission is
     * re-checked when it closes. In every case that still lacks permission, the code then checks
     * whether the location service is switched on.
     */
    private fun onPermissionDenied(permissions: List<String>) {
        if (AndPermission.hasAlwaysDeniedPermission(this@RoverMapDetailFragment, locationPermission)) {
            PermissionSettingsDialogs.showSettingsDialog(context, permissions) {
                if (AndPermission.hasPermissions(this@RoverMapDetailFragment, locationPermission)) {
                    moveToUserLocation()
                } else {
                    ensureLocationServiceEnabled()
                }
            }
        } else {
            ensureLocationServiceEnabled()
        }
    }


    /**
     * Each call steps viewMode and picks the zoom. From INITIAL it zooms to 14.95 and enters
     * LOCATE; from LOCATE it zooms to 16 and enters FOLLOW; FOLLOW stays at 16. Markers are
     * redrawn first, then the location arrives asynchronously, its marker is added and the camera
     * centres on it.
     */
    open fun moveToUserLocation() {
        var zoom = 14.95f
        if (viewMode == MODE_LOCATE) {
            viewMode = MODE_FOLLOW
            zoom = 16f
        } else if (viewMode == MODE_INITIAL) {
            zoom = 14.95f
            viewMode = MODE_LOCATE
        } else if (viewMode == MODE_FOLLOW) {
            zoom = 16f
        }
        // initMarkers re-adds userLocationMarker after clearing the map, so it is nulled first to
        // drop the previous position's marker.
        userLocationMarker = null
        initMarkers(currentItem, NEAR_DISTANCE, markerItems, true)
        showUserLocationMarker { latLng ->
            userLocationMarker = MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position))
                .zIndex(100f)
                .rotateAngle(180f)
                .anchor(0.5f, 1f)
            // aMap must already be initialised by initMap when the location callback fires.
            aMap!!.addMarker(userLocationMarker)
            moveMapCenterPoint(latLng, zoom)
        }
    }

    /**
     * Shows the enable-location dialog only when the system location service is off.
     */
    private fun ensureLocationServiceEnabled() {
        if (!LocationHelper.isLocationServiceEnabled(requireContext())) {
            showLocationServiceDialog()
        }
    }

    /**
     * Exceptions from dismiss are caught and printed, for example when the dialog's window is
     * already gone.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 提醒用户启动定位
    protected open fun showLocationServiceDialog() {
        val dialogView: View = LayoutInflater.from(context)
            .inflate(R.layout.main_location_service_dialog, null)
        // The dialog is the screen width minus 64dp; at density 3 that is 1080 − 192 = 888 px.
        val dialogWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog =
            EasyBikeDialog.Builder(context).setCanceledOnTouchOutside(false).setCustomView(dialogView).create()
        dialog?.setWidth(
            (dialogWidth - DensityUtils.dip2px(
                context,
                64f
            )).toInt()
        )
        dialog?.setCancelable(false)
        dialog?.show()

        dialogView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            dismissDialog(dialog)
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Falls back to the general settings screen when no activity handles the
            // location-source settings intent.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
        dialogView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            dismissDialog(dialog)
        }
    }


    /**
     * Both ping methods are no-ops until initGalleryView has created galleryAdapter.
     */
    protected open fun pingGalleryItem(mapId: String?) {
        galleryAdapter?.updateDingFlag(mapId, true)
    }

    protected open fun unpingGalleryItem(mapId: String?) {
        galleryAdapter?.updateDingFlag(mapId, false)
    }

    /**
     * Must be called before the fragment reaches onCreate, because onCreate reads sourcePage
     * through isMyMap and initData needs mapId.
     */
    fun setMapParams(mapId: String, sourcePage: String) {
        this.mapId = mapId
        this.sourcePage = sourcePage
    }

    /**
     * initViews wires the buttons first. mapView.onCreate must run before initMap reads
     * mapView.map, and mapView itself was found in onViewCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        mapView?.onCreate(savedInstanceState)
        initMap()
        if (isBackIconVisible()) {
            (findViewCached(R.id.map_back_icon) as ImageView?)?.visibility =
                View.VISIBLE
        } else {
            (findViewCached(R.id.map_back_icon) as ImageView?)?.visibility =
                View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * Replays each stored flag through the ping methods on the main thread, then clears the map in
     * the same coroutine.
     */
    fun dealPendingDingActions() {
        if (pendingDingActions.isNotEmpty()) {
            GlobalScope.launch(Dispatchers.Main) {
                pendingDingActions.forEach { (mapId, dingFlag) ->
                    setDingAction(mapId, dingFlag)
                }
                pendingDingActions.clear()
            }
        }
    }

    private fun setDingAction(mapId: String?, dingFlag: Boolean) {
        if (dingFlag) {
            pingGalleryItem(mapId)
        } else {
            unpingGalleryItem(mapId)
        }
    }

    /**
     * Data is reloaded when the map has loaded and no login is pending, or when the login state
     * differs from the previous resume. For example, returning from a login started by
     * collectClick with isLogin now true and lastLoginState false triggers initData.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        val isLogin = accountService?.isLogin() ?: false
        if (mapLoaded && !isLoginPending) {
            initData()
        } else {
            if (lastLoginState != null && lastLoginState != isLogin) {
                initData()
            }
        }
        isLoginPending = false
        lastLoginState = isLogin

        // The location is only stored for openPointDetail, and its adCode is turned into cityCode
        // through the data service.
        LocationHelper.requestLocation(requireContext()) { location ->
            Log.d("rover1", "location = ${location?.adCode} cityCode = ${location?.city}")
            location?.let {
                val lat = it.latitude
                val lon = location.longitude
                currentLat = location.latitude
                currentLon = location.longitude
                dataService.queryCityCode(location.adCode) { _, data ->
                    cityCode = data?.guid
                }
            }
        }
        dealPendingDingActions()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Undoes what onCreate and initMap registered, and clears the bottom sheet's cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        aMap?.removeOnCameraChangeListener(this)
        mapView?.onDestroy()
        bottomSheet?.clearCache()
        bottomSheet = null
        Log.d("rover", "on destroy = $aMap, rover map = ${mapView}")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(pingReceiver)
    }

    /**
     * mapView is found by the overridable getRootMapViewId. When the gallery changes size, the
     * right control bar is re-measured. initShareViews runs last, so that the cached views exist
     * when it looks them up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(getRootMapViewId())
        galleryView?.configSizeChangeCallback { _: Int, _: Int ->
            refreshGalleryLayout()
        }

        // The hide-gallery toggle stays hidden only on "city_map".
        if (sourcePage != "city_map") {
            (findViewCached(R.id.rover_map_hide_gallery_icon) as ImageView?)?.let {
                ViewUtil.show(it)
            }
        }

        // On "my" map the notes button is hidden and the title block is shown.
        if (isMyMap()) {
            (findViewCached(R.id.rover_map_notes) as ImageView?)?.let {
                ViewUtil.hide(it)
            }
            (findViewCached(R.id.rover_user_xinyuan_title) as LinearLayout?)?.let {
                ViewUtil.show(it)
            }

        }
        initShareViews()
    }

    /**
     * onStart and onStop use the same conditions, so every popin event here has a matching
     * page-out event in onStop.
     */
    override fun onStart() {
        super.onStart()
        if (sourcePage == "topic" || sourcePage == "collect") {
            // 埋点 弹出
            val ubtEvent = PageViewEvent(
                "popin",
                "popin_albumMapList"
            )
            UbtTracker.getInstance().track(ubtEvent)
        } else if (isMyMap()) {
            val ubtEvent = PageViewEvent(
                "popin",
                "popin_myMap"
            )
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    override fun onStop() {
        super.onStop()
        if (sourcePage == "topic" || sourcePage == "collect") {
            // 埋点 弹出
            val ubtEvent = PageViewOutEvent(
                "popin",
                "popin_albumMapList"
            )
            UbtTracker.getInstance().track(ubtEvent)
        } else if (isMyMap()) {
            val ubtEvent = PageViewOutEvent(
                "popin",
                "popin_myMap"
            )
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    /**
     * Puts the marker into mode 1 for every source page; "topic" and "collect" also log its style.
     */
    fun selectMarkerItem(markerItem: RoverMapMarkerItem) {
        if (sourcePage == "topic" || sourcePage == "collect") {
            markerItem.updateMarkerMode(1)
            Log.d(
                "rover2",
                "select name = ${markerItem.title}, select = ${markerItem.getCurrentStyleType()}"
            )

        } else {
            markerItem.updateMarkerMode(1)
        }
    }

    /**
     * Marker titles are set to item uuids in initMarkers, so each matching point sets showIndex
     * and scrolls the gallery, and onScrolled moves the camera when the gallery arrives. A match
     * at index 0 sets showIndex 0, which onScrolled treats like an ordinary scroll. Returning true
     * marks the click as consumed by this listener.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        mapData?.pointList?.let { list ->
            for (i in list.indices) {
                if (list[i].roverUUID() == marker?.title) {
                    updateShowIndex(i)
                    galleryView?.scrollToIndex(i)
                }
                if (i == list.size - 1) {
                    return true
                }
            }
        }
        return true
    }

    /**
     * The first call after a load that gets an item, with all three pending values set, centres on
     * the detail's position at pendingScale, because initData left pendingCameraMove false. For
     * example, lat 30.2, lon 120.1 and scale 12 give that centre at zoom 12. The pending values
     * are then cleared, and later calls centre on markerItems[currentIndex] without changing zoom.
     */
    open fun adjustMapCamera(item: PointItem? = null) {
        if (item != null && pendingLat != null && pendingLon != null && pendingScale != null) {
            if (pendingCameraMove) {
                moveMapCenterPoint(
                    LatLng(
                        pendingLat!!,
                        pendingLon!!
                    ), null
                )
            } else {
                moveMapCenterPoint(
                    LatLng(
                        pendingLat!!,
                        pendingLon!!
                    ), pendingScale
                )
            }
            pendingLat = null
            pendingLon = null
            pendingScale = null
            pendingCameraMove = true
        } else {
            markerItems?.get(currentIndex)?.let {
                // Centres only when both coordinates are present.
                if (it.lat != null && it.lon != null) {
                    if (pendingCameraMove) {
                        moveMapCenterPoint(
                            LatLng(
                                it.lat!!,
                                it.lon!!
                            ), null
                        )
                    } else {
                        pendingCameraMove = true
                        moveMapCenterPoint(
                            LatLng(
                                it.lat!!,
                                it.lon!!
                            ), null
                        )
                    }
                }
            }
        }
    }

    /**
     * Loads the first page of up to 200 items into filterPointItems. For "my" map, each item with
     * contentType 1 gets a default operation point whose ding flag is true, and objectType copies
     * contentType. The sheet is shown even when the request fails.
     */
    private fun fetchMapPoiListAndShowBottomSheet() {
        dataService.loadMapContent(mapId, 1, 200) { isSuccess: Boolean, data: MapContentResultData? ->
            if (isSuccess && data?.data != null) {
                filterPointItems = data.data
                if (isMyMap()) {
                    filterPointItems?.forEach { item ->
                        if (item.contentType == 1 && item.operationPoint == null) {
                            item.operationPoint = OperationPoint()
                        }
                        item.operationPoint?.let { operationPoint ->
                            if (item.contentType == 1 && operationPoint.dingObjectInfo == null) {
                                val info = DingObjectInfo()
                                info.dingFlag = true
                                operationPoint.dingObjectInfo = info
                            }
                        }
                        item.objectType = item.contentType
                    }
                }
            }
            showBottomSheet()
        }
    }

    /**
     * A new sheet is built on every call. Its selection listener clears the cached list so the
     * next open refetches, sets finishOnEmpty and reloads the map.
     */
    private fun showBottomSheet() {
        bottomSheet = RoverMapListFragment.newInstance(
            mapId,
            filterPointItems?.toMutableList(),
            trackItems?.toMutableList(),
            isMyMap()
        )
        bottomSheet?.setSelectionListener { _ ->
            filterPointItems = null
            finishOnEmpty = true
            initData()
        }

        if (isAdded && !isDetached) {
            try {
                bottomSheet?.show(childFragmentManager, "RoverMapListFragment")
            } catch (e: IllegalStateException) {
                // 若已进入后台或在 onSaveInstanceState 之后，避免崩溃
                Log.e("MapList", "显示底部弹窗失败: ${e.message}")
            }
        }
    }

    /**
     * The share sign defaults to the topic-map sign and is replaced according to sourcePage; for
     * example "my" gives SHARE_SIGN_STAR. The map id is both the object id and the shareObjectId
     * inside the JSON content.
     */
    open fun createShareLinkRequest(): RoverCreateShareLinkRequest {
        val request = RoverCreateShareLinkRequest()
        request.objectId = mapData?.mapId
        request.objectType = 11
        request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_TOPICMAP
        if (sourcePage == "topic") {
            request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_TOPICMAP
        } else if (sourcePage == "my") {
            request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_STAR
        } else if (sourcePage == "city_map") {
            request.shareSign = RoverCreateShareLinkRequest.SHARE_SIGN_CITYMAP
        } else if (sourcePage == "collect") {
            request.shareSign = RoverCreateShareLinkRequest.SHARE_CHANNEL_MYMAP
        }
        request.shareChannel = RoverCreateShareLinkRequest.SHARE_CHANNEL_COPY
        val content = RoverContent()
        content.shareObjectId = request.objectId
        request.content = JSON.toJSONString(content)
        return request
    }

    /**
     * Wires every overlay button. Each lookup goes through findViewCached, so views missing from
     * the layout are skipped.
     */
    fun initViews() {
        (findViewCached(R.id.map_back_icon) as ImageView?)?.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            activity?.let { context ->
                val statusHeight = ImmersionBar.getStatusBarHeight(context)
                // The back icon's top margin is set to the status bar height so it sits below the
                // status bar.
                layoutParams.topMargin = statusHeight
            }
            it.setOnClickListener {
                activity?.finish()
            }
        }
        (findViewCached(R.id.rover_map_self_icon) as ImageView?)?.let {
            it.setOnClickListener {
                requestLocationAndShow()
            }
        }

        Log.d(
            "rover11",
            "rover_map_share = ${findViewCached(R.id.rover_map_share) as ImageView?}"
        )
        (findViewCached(R.id.rover_map_share) as ImageView?)?.let {
            it.setOnClickListener {
                Log.d("rover99", "rover_map_share = on click")
                // A missing account service counts as logged in. Otherwise sharing requires login
                // and marks isLoginPending so onResume can react.
                if (accountService == null || accountService.isLogin()) {
                    hideShareButtons()
                    getShareView()?.initByData(getShareTitle())
                    // Gives the share view the current map width and map, as onCameraChangeFinish
                    // does after each move.
                    getShareView()?.mapTouchFinish(mapView?.width ?: 0, aMap)
                    getShareView()?.onCloseClick {
                        showShareButtons()
                    }

                    getShareView()?.onShareClick(ShareClickHandler(this))
                } else {
                    isLoginPending = true
                    accountService.startLogin(requireContext())
                }
            }

        }
        (findViewCached(R.id.rover_map_global_icon) as ImageView?)?.let {
            it.setOnClickListener {
                // Resetting to MODE_INITIAL makes the next locate tap start again at zoom 14.95.
                viewMode = MODE_INITIAL
                showMapPoints()
            }
        }
        (findViewCached(R.id.rover_map_hide_gallery_icon) as ImageView?)?.let {
            it.setOnClickListener {
                // Hiding uses invisible and puts the right bar 10dp above the bottom; showing
                // waits for a layout pass before reading the gallery's new height.
                if ((findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.isShown == true) {
                    (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.let {
                        ViewUtil.invisible(it)
                    }
                    (findViewCached(R.id.rover_map_notes) as ImageView?)?.let {
                        ViewUtil.invisible(it)
                    }
                    (findViewCached(R.id.rover_map_hide_gallery_icon) as ImageView?)
                        ?.setImageResource(R.mipmap.rover_gallery_item_open_icon)
                    (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.let {
                        updateRightBarBottomMargin(DimensionUtils.dp2px(10))
                        galleryHeight = DimensionUtils.dp2px(10)
                    }
                } else {
                    (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.let {
                        ViewUtil.show(it)
                    }
                    (findViewCached(R.id.rover_map_notes) as ImageView?)?.let {
                        ViewUtil.show(it)
                    }
                    (findViewCached(R.id.rover_map_hide_gallery_icon) as ImageView?)
                        ?.setImageResource(R.mipmap.rover_galler_item_close_icon)

                    (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.post {
                        (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.let {
                            updateRightBarBottomMargin(it.height)
                            galleryHeight = it.height
                        }
                    }
                }


            }
        }
        (findViewCached(R.id.rover_map_notes) as ImageView?)?.let {
            it.onDebounceClick {
                mapData?.let {
                    RoverMapNotesActivity.launch(requireContext(), it)
                }
            }

        }
        (findViewCached(R.id.rover_map_list) as ImageView?)?.let {
            it.onDebounceClick {
                // The list is reused until the bottom sheet's selection listener clears it.
                if (filterPointItems.isNullOrEmpty()) {
                    fetchMapPoiListAndShowBottomSheet()
                } else {
                    showBottomSheet()
                }
            }
        }
    }

    /**
     * When shareTitle is null or empty, the map name is written back into mapData and returned.
     */
    open fun getShareTitle(): String? {
        if (mapData?.shareTitle.isNullOrEmpty()) {
            mapData?.shareTitle = mapData?.name
        }
        return mapData?.shareTitle
    }

    /**
     * Shows the share view and hides only the controls that are visible right now. Those are
     * recorded, so showShareButtons leaves already-hidden controls hidden.
     */
    open fun hideShareButtons() {
        getShareView()?.let {
            ViewUtil.show(it)
        }
        hiddenShareViews.clear()
        shareViews.forEach {
            if (it.isShown) {

                ViewUtil.invisible(it)
                hiddenShareViews.add(it)
            }
        }
    }

    open fun showShareButtons() {
        getShareView()?.let {
            ViewUtil.hide(it)
        }
        hiddenShareViews.forEach {
            ViewUtil.show(it)
        }
        hiddenShareViews.clear()
    }

    /**
     * Without permission, a rationale dialog comes first and only its confirm button continues to
     * the system request; the other button does nothing.
     */
    open fun requestLocationAndShow() {
        activity?.let {
            if (!AndPermission.hasPermissions(it, locationPermission)) {
                PermissionRationaleDialog.showPermissionDialog(
                    it,
                    "「漫游记」申请授权定位权限",
                    "用于在地图上显示您的位置信息",
                    { dialog ->
                        requestLocationPermission()
                    },
                    { dialog ->
                    })
            } else {
                requestLocationPermission()
            }
        }
    }

    /**
     * Uses the detail's own centre and scale when all three are present. Otherwise it fits the
     * bounds of every point that has both coordinates; with none, moveCameraToBounds returns
     * without moving.
     */
    open fun showMapPoints() {
        Log.d("rover1", "click2ShowMapPoints = $mapData， scalnum = ${mapData?.scaleNum}")
        mapData?.let { data ->
            if (data.lat != null && data.lon != null && data.scaleNum != null) {
                moveMapCenterPoint(LatLng(data.lat!!, data.lon!!), data.scaleNum!!)
            } else {
                val latLngs = ArrayList<LatLng>()
                data.pointList?.forEach { pointItem ->
                    if (pointItem.lat != null && pointItem.lon != null) {
                        latLngs.add(LatLng(pointItem.lat!!, pointItem.lon!!))
                    }
                }
                moveCameraToBounds(latLngs)
            }
        }

    }

    open fun getShareView(): RoverMapShareView? {
        return this.findViewCached(R.id.rover_map_share_view) as RoverMapShareView?
    }

    /**
     * Collects the share, notes, list, right bar and gallery views in that order; any not in the
     * layout are skipped.
     */
    open fun initShareViews() {
        (this.findViewCached(R.id.rover_map_share) as ImageView?)?.let {
            shareViews.add(it)
        }
        (findViewCached(R.id.rover_map_notes) as ImageView?)?.let {
            shareViews.add(it)
        }
        (findViewCached(R.id.rover_map_list) as ImageView?)?.let {
            shareViews.add(it)
        }
        (findViewCached(R.id.rover_map_right_view_control_bar) as LinearLayout?)?.let {
            shareViews.add(it)
        }
        (findViewCached(R.id.rover_map_gallery_recycler) as RoverLinearRecyclerView?)?.let {
            shareViews.add(it)
        }

    }

    /**
     * Sets up the map's style and gestures and starts at zoom 4. The map-loaded listener starts
     * the first data load, and this fragment listens for marker clicks and camera changes.
     */
    open fun initMap() {
        mapView?.loadWorldVectorMap(true)
        Log.d("rover1", "roverMapView = $mapView")
        aMap = mapView?.map
        aMap?.let {
            it.setMapCustomEnable(true)
            it.showMapText(true)
            it.setCustomMapStyle(
                CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleId(MapStyleManager.getInstance().getStyleConfig().getStyleId())
            )
            it.moveCamera(CameraUpdateFactory.zoomTo(4f))
            it.uiSettings.isZoomControlsEnabled = false
            it.uiSettings.isRotateGesturesEnabled = false
            it.setOnMapLoadedListener {
                onMapLoaded()
            }
            it.setOnMarkerClickListener(this)
            it.addOnCameraChangeListener(this)
        }
    }

    /**
     * initData runs before mapLoaded is set, so an onResume earlier in the lifecycle does not add
     * a second load.
     */
    open fun onMapLoaded() {
        initData()
        mapLoaded = true
    }

    protected open fun isBackIconVisible(): Boolean {
        return true
    }

    /**
     * Clears the map and replays the cached point markers, track markers and polylines, then fits
     * the camera to every polyline point. For example, overlays of 10 and 15 points are fitted
     * together as 25 points. The user location and extra markers are not re-added here.
     */
    fun redrawMapOverlays() {
        aMap?.clear()
        markerOptions.forEach {
            aMap?.addMarker(it)
        }
        trackMarkerOptions.forEach {
            aMap?.addMarker(it)
        }

        val latlngs = ArrayList<LatLng>()
        overlays.forEach { overlay ->
            overlay.addToMap(aMap)
            latlngs.addAll(overlay.posList)
        }
        if (latlngs.isNotEmpty()) {
            moveCameraToBounds(latlngs)
        }
    }

    /**
     * Optionally clears the map, then re-adds overlays, the user marker, extra markers and, for a
     * track item, the track markers. The point markers are laid out by MarkerLayoutHelper and
     * drawn as their bitmaps load. Returns at once without a context.
     */
    fun initMarkers(
        item: PointItem?,
        markerZoom: Float,
        markerItems: List<RoverMapMarkerItem>?,
        needClear: Boolean = true
    ) {
        context ?: return
        if (needClear) {
            aMap?.clear()
        }
        currentItem = item
        overlays.forEach { overlay ->
            overlay.addToMap(aMap)
        }
        userLocationMarker?.let {
            aMap?.addMarker(it)
        }
        extraMarkers?.forEach {
            aMap?.addMarker(it)
        }
        // Track markers belong only to a selected item with viewType 2.
        item?.takeIf { it.viewType == 2 }?.let {
            trackMarkerOptions.forEach {
                aMap?.addMarker(it)
            }
        }
        this.markerZoom = markerZoom
        // Cleared before the bitmap callbacks append, so markerOptions ends up holding only this
        // call's point markers.
        markerOptions.clear()
        if (markerItems != null) {
            Log.d("rover3", "collision = before")
            val listNew = MarkerLayoutHelper.layoutMarkers(
                aMap,
                markerItems
            )
            Log.d("rover3", "collision = ${listNew?.size}")
            listNew?.let {
                it.forEach { mapItem ->
                    var zIndex = this.markerZoom
                    // Selected markers get FAR_DISTANCE (10000); others get the current
                    // markerZoom, usually 9999.
                    if (mapItem.isSelectMode()) {
                        zIndex = FAR_DISTANCE
                    }
                    // An item that already has a non-zero zIndex keeps it.
                    if (mapItem.zIndex == 0f) {
                        mapItem.zIndex = zIndex
                    }
                    MarkerViewFactory.loadMarkerBitmap(requireContext(), mapItem) { bitmap, item ->
                        if (item.getCurrentStyleType() != -1 && item.lat != null && item.lon != null) {
                            val options = MarkerOptions()
                                .position(LatLng(item.lat!!, item.lon!!))
                                .title(item.uuid)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .zIndex(item.zIndex)
                                .anchor(item.anchorU, item.anchorV)
                            markerOptions.add(options)
                            val marker = aMap?.addMarker(options)
                            marker?.setToTop()
                        }
                    }
                }
            }
        }
    }

    /**
     * Indexes points by relId, then copies the point's real ding state and originGuid onto each
     * track with a matching relId. Every track is stamped contentType 7, matched or not. Returns
     * the same list it was given, or null when either list is null or empty.
     */
    open fun mergeTrackDingState(
        trackList: List<RoverTrackItem>?,
        pointList: ArrayList<PointItem>?
    ): List<RoverTrackItem>? {
        if (!trackList.isNullOrEmpty() && !pointList.isNullOrEmpty()) {
            val pointMap = HashMap<String, PointItem>()
            for (pointItem in pointList) {
                if (StringUtils2.hasText(pointItem.relId)) {
                    pointMap[pointItem.relId!!] = pointItem
                }
            }
            for (trackItem in trackList) {
                if (StringUtils2.hasText(trackItem.relId) && pointMap.containsKey(trackItem.relId!!)) {
                    pointMap[trackItem.relId!!]?.let { pointItem ->
                        trackItem.dingObjectInfo = pointItem.takeRealDingState()
                        trackItem.originGuid = pointItem.originGuid
                        Log.d(
                            "rover",
                            "ding name = ${trackItem.name}, ding state = ${trackItem.dingObjectInfo?.dingFlag}"
                        )
                    }
                }
                trackItem.contentType = 7
            }
            return trackList
        }
        return null
    }

    /**
     * Merges in place into oldList and returns it, or null if either list is null or empty. New
     * items with contentType 7 are dropped. For "my" map only new items whose ding flag is true
     * are added; every other page adds all of them. Old items not re-added by uuid are appended
     * after the new ones. For example, old [A, B] and new [B′, C] on a non-my page give [B′, C,
     * A].
     */
    open fun mergePointList(
        oldList: ArrayList<PointItem>?,
        newList: ArrayList<PointItem>?
    ): ArrayList<PointItem>? {
        if (!oldList.isNullOrEmpty() && !newList.isNullOrEmpty()) {
            val pointMap = HashMap<String?, PointItem>()
            for (pointItem in oldList) {
                val uuid = pointItem.roverUUID()
                if (StringUtils2.hasText(uuid)) {
                    pointMap[uuid] = pointItem
                }
            }
            oldList.clear()
            for (pointItem in newList) {
                if (pointItem.contentType != 7) {
                    // Missing ids fall back to the operation point's ids, then guid falls back to
                    // contentId.
                    if (pointItem.originGuid.isNullOrEmpty()) {
                        pointItem.originGuid = pointItem.operationPoint?.originGuid
                    }
                    if (pointItem.guid.isNullOrEmpty()) {
                        pointItem.guid = pointItem.operationPoint?.guid
                    }
                    if (pointItem.guid.isNullOrEmpty()) {
                        pointItem.guid = pointItem.contentId
                    }
                    // Called before dingState is read below.
                    pointItem.takeRealDingState()
                    if (isMyMap()) {
                        if (pointItem.dingState?.dingFlag == true) {
                            oldList.add(pointItem)
                            pointMap.remove(pointItem.roverUUID())
                        }
                    } else {
                        oldList.add(pointItem)
                        pointMap.remove(pointItem.roverUUID())
                    }
                    pointItem.operationPoint?.let {
                        it.objectExtList = pointItem.operationPoint?.objectExtList?.reversed()
                    }
                }
            }
            // These are the old items whose uuid was not re-added from newList; they keep their
            // place after the new ones.
            for (pointItem in pointMap.values) {
                pointItem.operationPoint?.let {
                    it.objectExtList = pointItem.operationPoint?.objectExtList?.reversed()
                }
                oldList.add(pointItem)
            }
            return oldList
        }
        return null
    }

    /**
     * Tells the share view the map has started moving.
     */
    override fun onCameraChange(pos: CameraPosition?) {
        getShareView()?.mapTouchStart()
    }

    /**
     * Refreshes the share view. When MarkerLayoutHelper accepts the current markers, they are laid
     * out again for the new zoom and the map is redrawn at NEAR_DISTANCE.
     */
    override fun onCameraChangeFinish(pos: CameraPosition?) {
        getShareView()?.mapTouchFinish(mapView?.width ?: 0, aMap)
        markerItems?.let {
            val needCollision = MarkerLayoutHelper.isDataValid(it)
            Log.d("rover3", "need collision = $needCollision")
            if (needCollision) {
                initMarkers(currentItem, NEAR_DISTANCE, markerItems, true)
            }
        }
    }

    /**
     * Centres first, then zooms only when a zoom is given; a null zoom keeps the current level.
     */
    open fun moveMapCenterPoint(latLng: LatLng, zoom: Float? = null) {
        Log.d("rover", "move Camera = $latLng, zoom $zoom")
        if (zoom != null) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
        } else {
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        }
    }

    /**
     * Fits every point inside the map with padding of 100dp on each side, 160dp at the top and
     * 320dp at the bottom. An empty list leaves the camera where it is.
     */
    open fun moveCameraToBounds(latlngList: List<LatLng>) {
        Log.d("rover", "move Camera = ${latlngList.size}")
        if (latlngList.isEmpty()) return
        val builder = LatLngBounds.Builder()
        for (latLng in latlngList) {
            builder.include(latLng)
        }
        val update: CameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
            builder.build(),
            DimensionUtils.dp2px(100),  // 左边距
            DimensionUtils.dp2px(100),  // 右边距
            DimensionUtils.dp2px(160),  // 上边距
            DimensionUtils.dp2px(320)   // 下边距
        )
        aMap!!.moveCamera(update)
        Log.d("rover", "move Camera = ${latlngList.size}")
    }

    /**
     * Uses the view's position plus half its size. For example, x 0 and width 1080 give screen x
     * 540, which is then converted to a coordinate through the map projection.
     */
    open fun getMapCenter(): LatLng? {
        this.mapView ?: return null
        val left = mapView!!.left
        val top = mapView!!.top
        val right = mapView!!.right
        val bottom = mapView!!.bottom
        val x: Int = (mapView!!.x + (right - left) / 2).toInt()
        val y: Int = (mapView!!.y + (bottom - top) / 2).toInt()
        return aMap!!.projection.fromScreenLocation(Point(x, y))
    }

    /**
     * The callback runs only when a location is returned; a null location shows a toast instead.
     */
    fun showUserLocationMarker(callback: (LatLng) -> Unit) {
        LocationHelper.requestLocation(requireContext()) { location ->
            Log.d("rover1", "location = ${location?.adCode}")
            location?.let {
                callback(LatLng(it.latitude, location.longitude))
            }
            if (location == null) {
                Toast.makeText(requireContext(), "获取位置失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Location marker options, re-added by initMarkers after each clear until moveToUserLocation
     * replaces them.
     */
    var userLocationMarker: MarkerOptions? = null

    /**
     * When the first segment of the first track has neither a polyline nor a polyline URL, every
     * segment's route is planned here. A background coroutine does the planning and stores each
     * route in roverPosList. The overlays are then built on the main thread. Otherwise the
     * existing roverPosList values are used directly.
     */
    fun initPolylinesByDefault() {
        context ?: return
        val needLocalPolyLine = hasLocalPolylines()
        Log.d("rover3", "initPolylinesByDefault = $trackItems, need local = $needLocalPolyLine")
        if (needLocalPolyLine) {
            GlobalScope.launch {
                trackItems?.let { list ->
                    for (trackItem in list) {
                        trackItem.trackSegmentList ?: continue
                        // Only points with an operation point join the route; their lat and lon
                        // must be non-null.
                        for (segment in trackItem.trackSegmentList!!) {
                            val pointList = ArrayList<LatLonPoint>()
                            segment.trackPointRelationList?.forEach { relationItem ->
                                relationItem.operationPoint ?: return@forEach
                                pointList.add(
                                    LatLonPoint(
                                        relationItem.operationPoint!!.lat!!,
                                        relationItem.operationPoint!!.lon!!
                                    )
                                )
                            }
                            // Planned one segment at a time on the coroutine's thread. A segment
                            // with no result or no path keeps the roverPosList it had.
                            val result = routeSearcher?.planDriveRoute(pointList)
                            if (result == null) {
                                continue
                            }
                            val path: DrivePath = result.paths?.firstOrNull() ?: continue
                            val roverPosList = ArrayList<LatLng>()
                            // A new list replaces the segment's points before the first path's
                            // step polylines are appended in order.
                            segment.roverPosList = roverPosList
                            for (step in path.steps) {
                                val roverPoints: List<LatLonPoint?>? = step.polyline
                                roverPoints?.forEach {
                                    segment.roverPosList?.add(LatLng(it!!.latitude, it.longitude))
                                }
                            }
                        }
                    }
                }
                // Overlay and marker lists are touched on the main thread only.
                withContext(Dispatchers.Main) {
                    addPolylinesFromTrack()
                }
            }
        } else {
            addPolylinesFromTrack()
        }
    }

    /**
     * Adds an overlay for each segment with at least one point, then builds the track markers.
     * Nothing is drawn here; the overlays appear on the next initMarkers or redrawMapOverlays.
     */
    private fun addPolylinesFromTrack() {
        context ?: return
        trackItems?.let { list ->
            for (trackItem in list) {
                trackItem.trackSegmentList ?: continue
                segmentLoop@ for (segment in trackItem.trackSegmentList ?: ArrayList()) {
                    // 初始化折线点位
                    val roverPosList = segment.roverPosList ?: continue@segmentLoop
                    if (roverPosList.size > 0) {
                        val overlay = PolylineOverlay(
                            roverPosList,
                            segment.polyLineIconRes
                        )
                        overlays.add(overlay)
                    }
                }
                initTrackMarkers(trackItem.trackSegmentList ?: continue)
            }
        }
    }

    /**
     * Only the first segment of the first track is checked; no tracks or no segments give false.
     */
    fun hasLocalPolylines(): Boolean {
        trackItems?.firstOrNull()?.trackSegmentList?.firstOrNull()?.let {
            return it.polyline.isNullOrEmpty() && it.polylineUrl.isNullOrEmpty()
        }
        return false
    }

    /**
     * Numbers the points of each segment from 1, and the first point of segment i also carries
     * trackDay i+1. For example, segments of 3 and 2 points give day 1 with indices 1–3, then day
     * 2 with indices 1–2. Points without an operation point are skipped and not counted. The
     * options are only cached for later drawing.
     */
    fun initTrackMarkers(trackSegmentList: List<RoverTrackSegmentItem>) {
        context ?: return
        trackMarkerItems.clear()
        trackSegmentList.forEachIndexed { index, segmentItem ->
            var pointIndex = 0
            segmentItem.trackPointRelationList?.forEach { relation ->
                relation.operationPoint ?: return@forEach
                pointIndex++
                val pointItem = relation.operationPoint!!
                val markerItem = RoverMapMarkerItem()
                markerItem.title = pointItem.title
                markerItem.subTitle = pointItem.subTitle
                markerItem.iconUrl = pointItem.iconPic
                markerItem.uuid = pointItem.guid
                markerItem.lat = pointItem.lat
                markerItem.lon = pointItem.lon
                markerItem.updateMarkerStyleType(105, 101)
                val styleJson = StyleJson()
                if (pointIndex == 1) {
                    styleJson.trackDay = index + 1
                }
                styleJson.trackIndex = pointIndex
                styleJson.trackColor = segmentItem.polyLineColor
                markerItem.styleJson = styleJson
                markerItem.attach = pointItem
                trackMarkerItems.add(markerItem)
            }
        }
        trackMarkerOptions.clear()
        Log.d("rover1", "track marker list size = ${trackMarkerItems.size}")

        // markerZoom grows by one per marker. Starting at 9999, markers get 9999, 10000, 10001 and
        // so on, unless they are in select mode, until initMarkers resets the base.
        trackMarkerItems.forEach { item ->
            val zoom = markerZoom
            markerZoom = zoom + 1
            if (item.isSelectMode()) {
                item.zIndex = FAR_DISTANCE
            } else {
                item.zIndex = zoom
            }
            MarkerViewFactory.loadMarkerBitmap(requireContext(), item) { bitmap, item ->
                if (item.getCurrentStyleType() != -1 && item.lat != null && item.lon != null) {
                    val options = MarkerOptions()
                        .position(LatLng(item.lat!!, item.lon!!))
                        .title(item.uuid)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .zIndex(item.zIndex)
                        .anchor(item.anchorU, item.anchorV)
                    trackMarkerOptions.add(options)
                }
            }
        }
    }

    /**
     * Wraps each track in a PointItem with viewType 2. relId copies the track guid. dingState and
     * dingObjectInfo both refer to the track's own ding object, so a flag set through one is seen
     * through the others.
     */
    fun appendTrackPoints(appendList: ArrayList<PointItem>, list: List<RoverTrackItem>) {
        for (trackItem in list) {
            val pointItem = PointItem()
            pointItem.viewType = 2
            pointItem.iconPic = trackItem.mainPic
            pointItem.title = trackItem.name
            pointItem.subTitle = trackItem.recommendReason
            pointItem.guid = trackItem.guid
            pointItem.overallLength = trackItem.overallLength
            pointItem.tourTime = trackItem.tourTime
            pointItem.totalTime = trackItem.totalTime
            pointItem.trackItem = trackItem
            pointItem.relId = pointItem.guid
            pointItem.dingState = trackItem.dingObjectInfo
            pointItem.dingObjectInfo = trackItem.dingObjectInfo
            appendList.add(pointItem)
        }
    }

    fun isMyMap(): Boolean {
        return sourcePage == "my"
    }

    /**
     * Finishes the activity when a reload for "my" map triggered from the bottom sheet returns no
     * items. Otherwise it gives every item a ding state and computes each item's width, margins
     * and scroll offset. It then builds the adapter and its callbacks and installs the click and
     * scroll listeners that drive the map.
     */
    fun initGalleryView(
        channel: String,
        recyclerView: RoverLinearRecyclerView?,
        recyclerData: ArrayList<PointItem>?
    ) {
        context ?: return
        if ((recyclerData == null || recyclerData.isEmpty()) && isMyMap() && finishOnEmpty) {
            requireActivity().finish()
            return
        }
        galleryView = recyclerView
        galleryItems = recyclerData
        if (recyclerData == null) return
        recyclerData.forEach {
            it.takeRealDingState()
            if (it.dingState == null) {
                it.dingState = DingObjectInfo()
            }
            if (isMyMap()) {

            }
        }
        val itemMargin = DimensionUtils.dp2px(4)
        val screenWidth = resources.displayMetrics.widthPixels
        var currentScrollX = 0
        var previousItem: ItemLayoutInfo? = null
        // At density 3 on a 1080 px screen, each item is 1080 − 96 = 984 px wide and the item
        // margin is 12. The scroll offsets are 0, then 48 + 984 − 24 = 1008, then 1008 + 984 + 24
        // = 2016. A single item takes the first branch, with left margin 48 and right margin 12.
        recyclerData.forEachIndexed { index, pointItem ->
            val layoutInfo = ItemLayoutInfo()
            layoutInfo.width = screenWidth - DimensionUtils.dp2px(16) * 2
            when (index) {
                0 -> {
                    layoutInfo.marginLeft = DimensionUtils.dp2px(16)
                    layoutInfo.marginRight = itemMargin
                }
                (recyclerData.size - 1) -> {
                    layoutInfo.marginLeft = itemMargin
                    layoutInfo.marginRight = DimensionUtils.dp2px(16)
                }
                else -> {
                    layoutInfo.marginLeft = itemMargin
                    layoutInfo.marginRight = itemMargin
                }
            }
            when (index) {
                0 -> currentScrollX = 0
                1 -> previousItem?.let {
                    currentScrollX += it.marginLeft + it.width - DimensionUtils.dp2px(8)
                }
                else -> previousItem?.let {
                    currentScrollX += it.width + itemMargin * 2
                }
            }
            layoutInfo.scrollX = currentScrollX
            pointItem.layoutInfo = layoutInfo
            previousItem = layoutInfo
        }
        recyclerView?.myScrollX = 0
        galleryAdapter = RoverGalleryAdapter(recyclerData) { pos ->
            openPointDetail(recyclerData[pos])
        }
        galleryAdapter?.recyclerView = recyclerView
        galleryAdapter?.setOnItemSelectedCallback {
            MapNavigator.showMapChooser(requireActivity(), LatLng(it?.lat!!, it.lon!!), it.name)
        }
        galleryAdapter?.setOnAllBoundCallback {
            recyclerView?.requestLayout()
        }
        galleryAdapter?.setOnItemActionCallback { item, resultCall ->
            collectClick(item, resultCall)
        }

        // overlays is always cleared, but the map is redrawn only when addOverlays is true; then
        // each segment with points becomes a polyline.
        galleryAdapter?.setOnTrackSegmentsCallback { polyLineList, addOverlays ->
            overlays.clear()
            if (addOverlays) {
                polyLineList.forEach { item ->
                    val roverPosList = item.roverPosList ?: return@forEach
                    if (roverPosList.size > 0) {
                        val overlay = PolylineOverlay(
                            roverPosList,
                            item.polyLineIconRes
                        )
                        overlays.add(overlay)
                    }
                }
                Log.d("rover", "poly size = ${overlays.size}")
                redrawMapOverlays()
            }

        }
        val layoutManager = RoverMapLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.items = recyclerData
        recyclerView?.adapter = galleryAdapter
        recyclerView?.itemAnimator = null
        // Without a reload from the bottom sheet, any pending target index is dropped.
        if (!finishOnEmpty) updateShowIndex(-1)
        galleryAdapter?.setOnItemClickListener(object : RoverGalleryAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position in recyclerData.indices) {
                    updateShowIndex(position)
                    galleryView?.scrollToIndex(position)
                }
            }
        })
        // With a programmatic target above 0, the camera moves only when that item becomes fully
        // visible, and the target is then cleared. Otherwise each new fully visible position moves
        // the camera once; repeats of lastPosition return early.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = (recyclerView.layoutManager as RoverMapLinearLayoutManager)
                    .findFirstCompletelyVisibleItemPosition()
                Log.d("rover8", "onscrolled $position, lastPosition = $lastPosition, show = $showIndex, by handle = ${galleryView?.isTriggerByHand}")
                // 手动滑动时只处理停在待显示位置的情况
                if (galleryView?.isTriggerByHand != true || position == showIndex) {
                    if (showIndex > 0) {
                        if (position >= 0 && showIndex == position) {
                            moveCameraByIndex(position)
                            updateShowIndex(-1)
                        }
                    } else {
                        if (lastPosition != position) {
                            lastPosition = position
                        } else {
                            return
                        }
                        if (position >= 0) {
                            // With autoShowPoints false, markers are rebuilt without moving the
                            // camera, and showMapPoints frames every point instead.
                            moveCameraByIndex(position, autoShowPoints)
                            if (!autoShowPoints) {
                                showMapPoints()
                                autoShowPoints = true
                            }
                        }
                    }
                    refreshGalleryLayout()
                    // 回复正常值
                    galleryView?.isTriggerByHand = false
                }
            }
        })

    }

    /**
     * The right bar sits 2dp above the given margin; a 600 px gallery at density 3 gives 606.
     */
    fun updateRightBarBottomMargin(margin: Int, isCommand: Boolean = true) {
        (findViewCached(R.id.rover_map_right_view_control_bar) as LinearLayout?)?.let {
            if (isCommand) {
                markerIndex = margin
            }
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = margin + DimensionUtils.dp2px(2)
            it.requestLayout()
        }
    }

    /**
     * Returns early when the height is unchanged, the gallery is not shown, or its height is 0.
     * Otherwise it reads the height after the next layout pass.
     */
    open fun refreshGalleryLayout() {
        if (galleryHeight == galleryView?.height || galleryView?.isShown != true || galleryView?.height == 0) {
            return
        }
        galleryView?.post {
            galleryView?.let {
                updateRightBarBottomMargin(it.height)
                galleryHeight = it.height
            }
        }
    }

    /**
     * Marks the item at index as selected and builds a marker item for every gallery item. Each
     * marker gets the style chosen from its ding flag and styleItems, its titles and images, and
     * the selected mode. initMarkers then draws them, and adjustMapCamera centres the map unless
     * needMove is false. An index equal to currentIndex, or beyond the list, returns without
     * change.
     */
    open fun moveCameraByIndex(index: Int, needMove: Boolean = true) {
        Log.d("rover1", "00current position = $currentIndex, index = $index")
        if (currentIndex == index) return
        if (index >= (galleryItems?.size ?: 0)) {
            return
        }
        Log.d("rover1", "current position = $currentIndex, index = $index")


        val item = galleryItems?.get(index)
        try {
            galleryItems?.let {
                it.forEach { pointItem ->
                    pointItem.isSelected = false
                }
                if (index < 0 || index >= it.size) return
                it[index].isSelected = true
                if (it[index].isSelected) {
                    Log.d("rover1", "index = $index, select name = ${it[index].title}")
                }
                markerItems = ArrayList()
                it.forEach { item ->
                    val markerItem = RoverMapMarkerItem()
                    markerItem.uuid = item.roverUUID()
                    // On these pages a set ding flag gives style (118, 118) and an unset one gives
                    // (113, 114).
                    if (sourcePage == "topic" || sourcePage == "my" || sourcePage == "collect") {
                        if (item.dingObjectInfo != null && item.dingObjectInfo!!.dingFlag) {
                            markerItem.updateMarkerStyleType(118, 118)
                        } else {
                            markerItem.updateMarkerStyleType(113, 114)
                        }
                    }

                    var mapStyleItem = styleItems?.get(markerItem.uuid)
                    // Outside "my", an item missing from styleItems gets a default style of type
                    // 0, stored back under its uuid; a null styleItems keeps nothing.
                    if (sourcePage != "my" && mapStyleItem == null) {
                        val styleItem = MapStyleItem()
                        styleItem.styleJson = StyleJson()
                        styleItem.styleType = 0
                        mapStyleItem = styleItem
                        styleItems?.set(markerItem.uuid ?: "", styleItem)
                    }
                    mapStyleItem?.styleType?.let { borderStyle ->
                        if (borderStyle == 0) {
                            markerItem.updateMarkerStyleType(borderStyle, 20)
                        } else {
                            markerItem.updateMarkerStyleType(borderStyle)
                        }
                    }
                    item.operationPoint?.let { operation ->
                        markerItem.title = operation.title
                        markerItem.subTitle = operation.subTitle
                        markerItem.mainPicUrl = operation.mainPic
                        markerItem.iconUrl = operation.iconPic
                    } ?: {
                        markerItem.title = item.title
                        markerItem.subTitle = item.subTitle
                        markerItem.iconUrl = item.iconPic
                        markerItem.mainPicUrl = item.mainPic
                    }()
                    markerItem.lat = item.lat
                    markerItem.lon = item.lon
                    markerItem.styleJson = mapStyleItem?.styleJson
                    markerItem.styleJson?.title = markerItem.title
                    markerItem.styleJson?.cornerPic = item.operationPoint?.cornerPic
                    markerItem.styleJson?.objectExtList = item.operationPoint?.objectExtList
                    markerItem.attach = item
                    markerItem.channel = sourcePage
                    if (item.isSelected) selectMarkerItem(
                        markerItem
                    )
                    // viewType 1 and 2 items stay in the list but are given style -1, so
                    // initMarkers draws no marker for them.
                    if (item.viewType == 1 || item.viewType == 2) {
                        markerItem.updateMarkerStyleType(-1)
                    }
                    markerItems?.add(markerItem)
                }
            }
            initMarkers(item, NEAR_DISTANCE, markerItems)
            currentIndex = index
            if (needMove) {
                adjustMapCamera(item)
            }
        } catch (e: Exception) {
            Log.e("rover", "moveCameraByIndex failed: ${e.message}", e)
        }
        // For those item types the adapter row is refreshed to show the new selection.
        if (item?.viewType == 2 || item?.viewType == 1) {
            currentIndex = index
            galleryAdapter?.refreshItem(currentIndex)
        }
    }

    fun updateShowIndex(index: Int) {
        showIndex = index
    }

    fun collectClick(item: PointItem?, resultCall: PointCallback) {
        // Sources are checked in turn. "collect" is handled by its own block only, through the
        // else before the third block.
        if (isMyMap()) {
            // On "my" map the item is removed only after the user confirms.
            val builder = EasyBikeDialog.Builder(requireContext())
                .setMessage("确认要移出地图吗?")
                .setConfirmButton("确认") { dialog, which ->
                    val dataService =
                        ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
                    if (item != null) {
                        dataService.deletePoint(item) { ss, re ->
                            hideLoading()
                        }
                    }
                }
                .setCancelButton("再想想") { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }
        if (sourcePage == "collect") {
            if (item?.mapType == 1) {
                val builder = EasyBikeDialog.Builder(requireContext())
                    .setMessage("确认要移出收藏吗?")
                    .setConfirmButton("确认") { dialog, _ ->
                        showLoading()
                        val dataService =
                            ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
                        dataService.deletePoint(item) { ss, re ->
                            hideLoading()
                        }
                    }
                    .setCancelButton("再想想") { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
            } else {
                if (item != null) {
                    showLoading()
                    // Toggles by the current ding flag; on success the flag is flipped locally and
                    // resultCall is told.
                    if (item.dingState != null && item.dingState!!.dingFlag) {
                        dataService.deletePoint(item) { ss, a2 ->
                            hideLoading()
                            if (ss) {
                                item.dingState?.dingFlag = false
                                resultCall.onPointResult(true, item)
                            }
                        }
                    } else {
                        dataService.pointDing(item) { ss, x2 ->
                            hideLoading()
                            if (ss) {
                                item.dingState?.dingFlag = true
                                resultCall.onPointResult(true, item)
                                // The callback given to showPrompt hides every control in
                                // shareViews.
                                x2?.let { data ->
                                    val dialog =
                                        RoverCollectPromptDialog(requireContext())
                                    dialog.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        data.mapId
                                    ) {
                                        var i = 0
                                        while (i < shareViews.size) {
                                            ViewUtil.hide(shareViews[i])
                                            i++
                                        }
                                    }
                                    dialog.dismissDelayed()
                                }
                            }
                        }
                    }
                }

            }
        } else if (sourcePage == "topic" || sourcePage == "city_map" || sourcePage == "collect") {
            // Nothing is requested while logged out. isLoginPending makes the next onResume reload
            // only if the login state changed.
            if (accountService != null && !accountService.isLogin()) {
                isLoginPending = true
                accountService.startLogin(requireContext())
                return
            }
            // 判断唯一指定点位还是轨迹类型允许ding
            if (item != null) {
                if (item.viewType == 1) {
                    if (item.dingState != null) {
                        if (item.dingState!!.dingFlag) {
                            Log.d("rover", "cancel ding = ${item.originGuid}")
                            dataService.deletePoint(item) { ss, a2 ->
                                hideLoading()
                                if (ss) {
                                    item.dingState?.dingFlag = false
                                    resultCall.onPointResult(true, item)
                                }
                            }
                        } else {
                            // The map's mapType is copied onto the item before the ding request.
                            item.mapType = mapData?.mapType
                            dataService.pointDing(item) { ss, x2 ->
                                if (ss) {
                                    val dialog =
                                        RoverCollectPromptDialog(requireContext())
                                    dialog.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        "",
                                        "旅图已收藏",
                                        null
                                    )
                                    dialog.dismissDelayed()
                                    item.dingState?.dingFlag = true
                                    resultCall.onPointResult(ss, item)
                                    // Received by pingReceiver, which marks the gallery item with
                                    // this guid.
                                    val pingIntent = Intent("com.eltatra.action.ping")
                                    pingIntent.putExtra("mapId", item.guid)
                                    LocalBroadcastManager.getInstance(requireContext())
                                        .sendBroadcast(pingIntent)
                                }
                            }
                        }
                    }
                } else if (item.viewType == 2) {
                    // Track items toggle the track's own ding object; when the track has none,
                    // nothing happens. For items built by appendTrackPoints, dingState is that
                    // same object, so clearing it in the delete branch updates the track too.
                    item.trackItem?.dingObjectInfo?.let { dingState ->
                        showLoading()
                        if (!dingState.dingFlag) {
                            dataService.pointDing(item) { ss, x2 ->
                                hideLoading()
                                if (ss) {
                                    // The prompt is given the user's xinYuanData guid, or an empty
                                    // string when there is none.
                                    val userInfo = dataService.getUserInfo2()
                                    val dialog =
                                        RoverCollectPromptDialog(requireContext())
                                    val guid = userInfo?.xinYuanData?.guid
                                    dialog.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        guid ?: "",
                                        null
                                    ) {
                                        var i = 0
                                        while (i < shareViews.size) {
                                            ViewUtil.hide(shareViews[i])
                                            i++
                                        }
                                    }
                                    dialog.dismissDelayed()
                                    dingState.dingFlag = true
                                    resultCall.onPointResult(ss, item)
                                }
                            }
                        } else {
                            dataService.deletePoint(item) { ss, a2 ->
                                hideLoading()
                                if (ss) {
                                    item.dingState?.dingFlag = false
                                    resultCall.onPointResult(true, item)
                                }
                            }
                        }
                    }
                } else {
                    showLoading()
                    if (item.dingState != null && item.dingState!!.dingFlag) {
                        Log.d("rover", "cancel ding = ${item.originGuid}")
                        dataService.deletePoint(item) { ss, a2 ->
                            hideLoading()
                            if (ss) {
                                item.dingState?.dingFlag = false
                                resultCall.onPointResult(true, item)
                            }
                        }
                    } else {
                        dataService.pointDing(item) { ss, x2 ->
                            hideLoading()
                            if (ss) {
                                item.dingState?.dingFlag = true
                                resultCall.onPointResult(true, item)
                                x2?.let { data ->
                                    val dialog =
                                        RoverCollectPromptDialog(requireContext())
                                    dialog.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        data.mapId
                                    ) {
                                        var i = 0
                                        while (i < shareViews.size) {
                                            ViewUtil.hide(shareViews[i])
                                            i++
                                        }
                                    }
                                    dialog.dismissDelayed()
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Does nothing without a mapId. On success it stores the detail and its pending centre. A
     * missing scale switches to showing every point first, and pendingCameraMove is reset so the
     * next adjustMapCamera applies the pending zoom. Loading then continues with the content
     * request; on failure nothing changes.
     */
    open fun initData(afterRemoveData: Boolean = false) {
        if (StringUtils2.hasText(mapId)) {
            dataService.loadMapDetail(mapId, sourcePage) { isSuccess, isMy, data ->
                if (isSuccess) {
                    mapData = data
                    pendingLat = mapData?.lat
                    pendingLon = mapData?.lon
                    pendingScale = mapData?.scaleNum
                    if (pendingScale == null) {
                        globalViewAtFirst = true
                        autoShowPoints = false
                    }
                    pendingCameraMove = false
                    Log.d(
                        "rover",
                        "map center value = ${mapData?.lat}, ${mapData?.lon}, scale num = ${mapData?.scaleNum}"
                    )
                    dataService.fetchMapContent(mapId, MapContentLoadedCallback(this, afterRemoveData))
                }
            }
        }
    }

    /**
     * Requires login unless there is no account service. The title is the operation point's title
     * when present, else the item title, else its name. An empty title opens nothing; otherwise an
     * AiEntity is built with the last known position and city code, and its URL is opened in the
     * web activity.
     */
    fun openPointDetail(itemData: PointItem) {
        if (accountService == null || accountService.isLogin()) {
            val title = itemData.operationPoint?.let {
                val operationTitle: String? = it.title
                if (operationTitle != null) {
                    it.title
                } else {
                    if (itemData.title != null) itemData.title else itemData.name
                }
            } ?: {
                if (itemData.title != null) itemData.title else itemData.name
            }()
            if (TextUtils.isEmpty(title)) return
            val aiEntity = AiEntity(
                itemData.guid,
                currentLat?.toString(),
                itemData.name,
                "1",
                currentLon?.toString(),
                cityCode,
                "",
                itemData.operationPoint?.countryName,
                title
            )
            RoverWebActivity.start(
                requireActivity(),
                RoverConfigManager.getInstance().getAiTravelUrl(aiEntity)
            )
        } else {
            isLoginPending = true
            accountService.startLogin(requireContext())
        }
    }

    /**
     * Cached views belong to the destroyed hierarchy, so the cache is emptied with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Maps view ids to views found under this fragment's root view.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Only views that are found are cached, so a lookup made before the view exists is tried again
     * next time.
     */
    open fun findViewCached(id: Int): View? {
        return viewCache[id] ?: run {
            val foundView = view?.findViewById<View>(id)
            if (foundView != null) {
                viewCache[id] = foundView
            }
            foundView
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Overridable so a subclass layout can name a different map view.
     */
    open fun getRootMapViewId(): Int {
        return R.id.rover_root_map
    }
}
