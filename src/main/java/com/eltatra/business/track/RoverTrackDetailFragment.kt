/*
 * Shows one travel track on an AMap map inside a fragment, with a day filter group and a pager
 * that lists the track's days. When the map reports that it has loaded, loadTrackData fetches the
 * track by guid and fills the header. It then wires the day filter so that choosing the all-days
 * view turns every day's path into polylines and numbered markers, redraws them and fits the
 * camera. The polylines and markerOptions lists are the shared state behind each redraw:
 * initMarkers and refreshOverlays put them back after the map is cleared. Marker taps, gallery
 * selection and collect actions go through selectPoint and collectClick, which call the relation
 * service and then reload or report back, while each lifecycle callback forwards to the MapView.
 */
package com.eltatra.business.track

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.map.RoverGalleryAdapter
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.polyline.PolylineOverlay
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.track.widget.RoverTrackDetailDragView
import com.eltatra.business.track.widget.RoverTrackDetailViewPager
import com.eltatra.business.widget.RoverDayFilterGroup
import com.eltatra.support.scope.service.ServiceLocator

/**
 * The fragment implements both listener interfaces itself. initMap registers it with the map, and
 * onDestroy removes the camera listener. Each successful reload replaces trackData.
 */
open class RoverTrackDetailFragment(var trackData: RoverTrackItem) : BaseFragment(),
    AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Looked up once, when the fragment is constructed. loadTrackData and collectClick reuse it
     * for queries, collecting and deleting.
     */
    val userRelationService =
        ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    var mapView: MapView? = null
    var aMap: AMap? = null

    /**
     * pointList is the source for selectPoint, zoomToAllPoints and onMarkerClick. It stays null
     * unless a caller assigns it.
     */
    var mapDetailData: MapDetailData? = null
    /**
     * selectPoint builds this with one entry per point, in pointList order, so an index into
     * pointList is also an index here.
     */
    var markerItems: ArrayList<RoverMapMarkerItem>? = null
    /**
     * Per-marker style keyed by marker uuid, applied in selectPoint when an entry exists.
     */
    var mapStyles: Map<String, MapStyleItem>? = null
    /**
     * The next z-index that initMarkers hands out. It grows by one for every marker laid out.
     */
    var zoomLevel = 10f
    var selectedIndex = 0
    /**
     * -1 means no point is selected yet. selectPoint ignores a request for the current value.
     */
    var selectedPosition = -1
    var galleryAdapter: RoverGalleryAdapter? = null

    val handler: Handler = Handler()
    var mapId = ""
    var from = ""
    /**
     * Set only after the first load that the map-loaded callback starts, so onResume never loads
     * before the map is ready.
     */
    var mapLoaded = false

    val accountService: LoginService? = Router.getService(LoginService::class.java)

    /**
     * The current day paths. refreshOverlays and initMarkers put them back on the map after each
     * clear.
     */
    var polylines: ArrayList<PolylineOverlay> = ArrayList<PolylineOverlay>()
    /**
     * Options of every marker that initMarkers adds, kept so refreshOverlays can re-add them after
     * aMap.clear().
     */
    var markerOptions = ArrayList<MarkerOptions>()

    /**
     * from drives behaviour elsewhere: "my" turns collecting into removal through isMyMap, and the
     * value is copied onto each marker's channel.
     */
    fun setMapInfo(mapID: String, from: String) {
        this.mapId = mapID
        this.from = from
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_track_main_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onViewCreated has found mapView. The controls can then be bound and the MapView
     * created before initMap reads its map.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindMapControls()
        mapView?.onCreate(savedInstanceState)
        initMap()
        //设置返回按钮 是否隐藏
        if (isBackIconVisible()) {
            view?.findViewById<ImageView>(R.id.map_back_icon)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.map_back_icon)?.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        val pageStartEvent = PageViewEvent("popin", "popin_pgcScheduleDetail")
        UbtTracker.getInstance().track(pageStartEvent)
    }

    override fun onStop() {
        super.onStop()
        val pageStopEvent = PageViewOutEvent("popin", "popin_pgcScheduleDetail")
        UbtTracker.getInstance().track(pageStopEvent)
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * The first load is left to onMapReady. Later resumes reload the track so that changes made
     * elsewhere appear.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        if (mapLoaded) {
            loadTrackData()
        }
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
     * The camera listener is removed before the MapView is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        aMap?.removeOnCameraChangeListener(this)
        mapView?.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.rover_root_map)
        // Passes the status bar height to the drag view, then sets the view to show state 1.
        view.findViewById<RoverTrackDetailDragView>(R.id.rover_track_detail_drag_view)?.updateViewInfo(
            ImmersionBar.getStatusBarHeight(
                requireActivity()
            )
        )
        view.findViewById<RoverTrackDetailDragView>(R.id.rover_track_detail_drag_view)?.switchShowState(
            1
        )
    }

    /**
     * Both branches apply mode 1, so the result does not depend on from.
     */
    fun updateMarkerMode(item: RoverMapMarkerItem) {
        if (from == "topic") {
            item.updateMarkerMode(1)

        } else {
            item.updateMarkerMode(1)
        }
    }

    /**
     * selectPoint gives each marker its point's relId as uuid and initMarkers uses the uuid as
     * title. Matching the title against relId therefore finds the tapped point's index, and the
     * gallery scrolls there and the point is selected. Returning true marks the tap as handled.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        mapDetailData?.pointList?.let {
            for (index in it.indices) {
                if (it[index].relId == marker?.title) {
                    view?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler)
                        ?.scrollToIndex(index)
                    selectPoint(index)
                }
            }
        }
        return true
    }

    /**
     * The back icon gets a top margin equal to the status bar height and finishes the host
     * activity when tapped. The other two icons recentre the camera on the user or on all points.
     */
    fun bindMapControls() {

        view?.findViewById<ImageView>(R.id.map_back_icon)?.run {
            (layoutParams as ConstraintLayout.LayoutParams).run {
                activity?.let {
                    topMargin = ImmersionBar.getStatusBarHeight(it)
                }
            }
            setOnClickListener {
                activity?.finish()
            }
        }
        view?.findViewById<ImageView>(R.id.rover_map_self_icon)
            ?.run { setOnClickListener { locateToSelf() } }
        view?.findViewById<ImageView>(R.id.rover_map_global_icon)
            ?.run { setOnClickListener { zoomToAllPoints() } }

    }

    open fun locateToSelf() {
        // Before the first location fix there is no marker to add and the camera stays put.
        val pos = addCurrentLocationMarker() ?: return
        val list = ArrayList<LatLng>()
        list.add(pos)
        fitCameraToBounds(list)
    }

    /**
     * Only points with both latitude and longitude are counted. If none qualify, fitCameraToBounds
     * returns without moving the camera.
     */
    open fun zoomToAllPoints() {
        val pointSet: ArrayList<LatLng> = ArrayList()
        mapDetailData?.pointList?.let {
            for (v in it) {
                if (v.lat != null && v.lon != null) {
                    pointSet.add(LatLng(v.lat!!, v.lon!!))
                }
            }
        }
        fitCameraToBounds(pointSet)
    }

    /**
     * The camera starts at zoom 4 until data arrives. The map-loaded listener calls onMapReady,
     * which starts the first load.
     */
    open fun initMap() {
        aMap = mapView?.map
        aMap?.run {
            //set custom map style
            setCustomMapStyle(
                CustomMapStyleOptions().setEnable(true))
            moveCamera(CameraUpdateFactory.zoomTo(4f))
            uiSettings.setLogoBottomMargin(-100)
            uiSettings.isZoomControlsEnabled = false
            setOnMapLoadedListener { onMapReady() }
            setOnMarkerClickListener(this@RoverTrackDetailFragment)
            addOnCameraChangeListener(this@RoverTrackDetailFragment)
        }
    }

    /**
     * The load starts before the flag is set, so onResume only reloads on resumes after this one.
     */
    open fun onMapReady() {
        loadTrackData()
        mapLoaded = true
    }

    /**
     * aMap.clear() removes every overlay, including any location marker, so only the cached
     * markerOptions and polylines come back. The camera is fitted to the polyline points alone,
     * and with no polylines it stays where it is.
     */
    fun refreshOverlays() {
        aMap?.clear()
        markerOptions.forEach {
            aMap?.addMarker(it)
        }
        val pts = ArrayList<LatLng>()
        polylines.forEach {
            it.addToMap(aMap)
            pts.addAll(it.posList)
        }
        if (pts.isNotEmpty()) {
            fitCameraToBounds(pts)
        }
    }

    //zoomLevel is the starting zIndex of the markers
    fun initMarkers(
        zoomLevel: Float,
        infoList: List<RoverMapMarkerItem>?,
        clear: Boolean = true
    ) {
        // With clear false, existing overlays stay and the polylines are added again on top of
        // them.
        if (clear) {
            //remove old marker
            aMap?.clear()
        }
        polylines.forEach { it.addToMap(aMap) }
        this.zoomLevel = zoomLevel
        markerOptions.clear()
        // Selected markers get z-index 100, above the rest, but still use up a slot. Others take
        // the current zoomLevel before it is incremented. Starting at 10 with three markers where
        // the second is selected gives 10, 100, 12, and zoomLevel ends at 13.
        infoList?.forEach { marker ->
            //set z-index
            marker.zIndex = if (marker.isSelectMode()) {
                this.zoomLevel++
                100f
            } else {
                this.zoomLevel++
            }
            // The bitmap arrives through a callback. Items whose current style type is -1, or that
            // lack coordinates, get no marker. Options are cached and added in the order the
            // callbacks run.
            MarkerViewFactory.loadMarkerBitmap(requireContext(), marker) { bitmap, item ->
                if (item.getCurrentStyleType() != -1) {
                    if (item.lat != null && item.lon != null) {
                        //add marker to map
                        val marker =
                            MarkerOptions().position(LatLng(item.lat!!, item.lon!!)).title(item.uuid)
                                .icon(
                                    BitmapDescriptorFactory.fromBitmap(bitmap)
                                )
                                .zIndex(item.zIndex).anchor(item.anchorU, item.anchorV)
                        markerOptions.add(marker)
                        aMap?.addMarker(marker)
                    }
                }
            }
        }
    }

    /**
     * A missing guid is sent as an empty string. When the service returns no item, nothing on
     * screen changes.
     */
    open fun loadTrackData() {
        userRelationService.queryTrackItem(trackData.guid ?: "") { ok, collectPoint ->
            run {
                collectPoint?.run {
                    // The returned item replaces trackData, so buildTimeSummary and the pager read
                    // the fresh data.
                    trackData = this
                    view?.findViewById<TextView>(R.id.track_name)?.run {
                        text = trackData.name
                    }
                    view?.findViewById<TextView>(R.id.track_time)?.run {
                        text = buildTimeSummary()
                    }
                    // A made-up first segment labelled "总览" stands for all days at once. It is
                    // passed to both the filter group and the pager.
                    val first = RoverTrackSegmentItem()
                    first.segmentDesc = "总览"
                    trackData.trackSegmentList?.run {
                        // Giving the filter group the pager links the two views.
                        view?.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)?.viewPager =
                            view?.findViewById<RoverTrackDetailViewPager>(R.id.rover_track_detail_view_pager)
                        
                        view?.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)?.initData(
                            first,
                            this
                        ) { l, all ->
                            polylines.clear()
                            // The polylines were cleared just before this check. When all is false
                            // they stay empty and the map is not redrawn here. In the all-days
                            // case, each day with a non-empty position list becomes one polyline
                            // with that day's icon resource.
                            if (all) {
                                l.forEach {
                                    it.roverPosList?.run {
                                        if (this.size > 0) {
                                            val poly =
                                                PolylineOverlay(this, it.polyLineIconRes)
                                            polylines.add(poly)
                                        }
                                    }
                                }

                                //addMarker
                                buildSegmentMarkers(l)

                                Log.d("rover", "poly size = ${polylines.size}, $all")
                                // Clears what initMarkers has drawn so far, re-adds the cached
                                // markers and the new polylines, and fits the camera to the paths.
                                refreshOverlays()
                            }
                        }
                        // The pager reports the tapped day title, and the filter group selects the
                        // tab with that name.
                        view?.findViewById<RoverTrackDetailViewPager>(R.id.rover_track_detail_view_pager)?.initData(
                            trackData, first, this
                        ) { day ->
                            //点击某一天的 title 效果
                            Log.d("rover", "clickc = $day")
                            view?.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)?.changeClickByName(
                                day
                            )
                        }
                    }
                }
            }
        }
    }

    fun buildTimeSummary(): String {
        // Night count is day count minus one. For example, 3 segments read "3天2晚" and 1 segment
        // reads "1天". With no segments, nightCount is -1, so the text reads "0天".
        val dayCount = trackData.trackSegmentList?.size ?: 0
        val nightCount = dayCount - 1
        val firstText =
            if (nightCount <= 0) {
                "${dayCount}天"
            } else {
                "${dayCount}天${nightCount}晚"
            }
        // Points are summed over all segments. For two days with 3 and 4 points and totalFee
        // "500", the text reads "2天1晚 | 7个地点  预估费用500起". The fee part appears only when totalFee
        // has text.
        var pointCount = 0
        trackData.trackSegmentList?.forEach {
            pointCount += (it.trackPointRelationList?.size ?: 0)
        }
        return "$firstText | ${pointCount}个地点${
            if (StringUtils2.hasText(
                    trackData.totalFee
                )
            ) {
                "  预估费用" + trackData.totalFee + "起"
            } else {
                ""
            }
        }"
    }

    /**
     * In the "my" map the action removes the point after confirmation and then reloads the track.
     * Elsewhere it collects or uncollects, and resultCall runs only when the service reports
     * success.
     */
    fun collectClick(item: PointItem?, resultCall: PointCallback) {

        if (isMyMap()) {
            val builder = EasyBikeDialog.Builder(requireContext())
            builder.setMessage("确认要移出地图吗?")
                .setConfirmButton("确认") { _: DialogInterface?, _: Int ->
                    val rpc =
                        ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
                    // With a null item the confirm button does nothing beyond closing the dialog
                    // flow.
                    item?.run {
                        rpc.deletePoint(this) { ok, _ ->
                            if (ok) {
                                loadTrackData()
                            }
                        }
                    }
                }
                .setCancelButton("再想想") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.create().show()

        } else {

            // A null accountService skips the login check, because null == false is false.
            if (accountService?.isLogin == false) {
                accountService.startLogin(requireContext())
                return
            }

            // viewType 1 toggles: it collects when dingFlag is false and deletes when it is true,
            // flipping the flag locally on success. Without a dingState nothing happens.
            if (item != null && item.viewType == 1) {
                //POI
                item.dingState?.run {
                    if (!dingFlag) {

                        // Tags the point with the current map's type before sending it.
                        item.mapType = this@RoverTrackDetailFragment.mapDetailData?.mapType
                        //have not been collected
                        userRelationService.pointDing(item) { ok, _ ->
                            if (ok) {

                                RoverCollectPromptDialog(requireContext()).run {
                                    this.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        "",
                                        "旅图已收藏",
                                        null
                                    )
                                    this.dismissDelayed()
                                }

                                item.dingState?.dingFlag = true
                                resultCall.onPointResult(ok, item)
                            }
                        }

                    } else {

                        //eliminate collect state
                        userRelationService.deletePoint(item) { ok, _ ->
                            if (ok) {
                                item.dingState?.dingFlag = false
                                resultCall.onPointResult(ok, item)
                            }
                        }
                    }
                }

            } else if (item != null && item.viewType == 2) {
                //Track
                item.trackItem?.run {
                    // viewType 2 only collects. A track that is already collected, or that has no
                    // dingObjectInfo, is left as it is, and resultCall is not called.
                    val dingInfo = this.dingObjectInfo
                    if (dingInfo != null && !dingInfo.dingFlag) {
                        //have not been collected
                        userRelationService.pointDing(item) { ok, _ ->
                            if (ok) {

                                // The success prompt opens the user's own map, using the guid from
                                // getUserInfo2 and the "my" channel. An empty id is passed when
                                // the guid is unavailable.
                                val info =
                                    userRelationService.getUserInfo2()

                                //click to open collect user map
                                RoverCollectPromptDialog(requireContext()).run {
                                    val relId = info?.xinYuanData?.guid
                                    this.showPrompt(
                                        R.layout.rover_collect_success_layout,
                                        relId ?: "",
                                        null
                                    ) {
                                        RoverMapDetailActivity.launch(
                                            requireContext(),
                                            relId
                                                ?: "",
                                            "my"
                                        )
                                    }
                                    this.dismissDelayed()
                                }

                                dingInfo.dingFlag = true
                                resultCall.onPointResult(ok, item)
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * markerItems matches pointList by index, so selectedPosition picks the selected point's
     * marker. The camera centres on it at a fixed zoom, and a point without coordinates leaves the
     * camera unchanged.
     */
    open fun moveToSelectedPoint() {
        this.markerItems?.get(selectedPosition)?.run {
            if (this.lat != null && this.lon != null) {
                this@RoverTrackDetailFragment.moveCamera(
                    LatLng(this.lat!!, this.lon!!),
                    14.400001f
                )
            }
        }
    }

    //更新位置按钮
    fun updateRightBarBottomMargin(toolbarHeight: Int, draging: Boolean = true) {
        // Keeps the locate button 2dp above the given toolbar height. When draging is true, the
        // height is also stored in selectedIndex. For a toolbarHeight of 300, the margin is 300
        // plus dp2px(2).
        view?.findViewById<ImageView>(R.id.rover_map_self_icon)?.let {
            if (draging) {
                this@RoverTrackDetailFragment.selectedIndex = toolbarHeight
            }
            (it.layoutParams as ConstraintLayout.LayoutParams).run {
                bottomMargin = toolbarHeight + DensityUtils.dp2px(2)
                it.requestLayout()
            }
        }
    }

    /**
     * Moves the camera instantly, without animation, to the given centre and zoom.
     */
    open fun moveCamera(latLng: LatLng, zoom: Float) {
        aMap?.run {
            this.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        }
    }

    // 移动地图，使地图上的所有标记点可见
    fun fitCameraToBounds(listOfLatlng: List<LatLng>) {
        Log.d("rover", "move Camera = ${listOfLatlng.size}")
        // An empty list returns early and leaves the camera still.
        if (listOfLatlng.isEmpty()) {
            return
        }
        val boundsBuilder = LatLngBounds.Builder()
        listOfLatlng.forEach {
            boundsBuilder.include(it)
        }
        // Padding is converted from dp to px: 100 on the left and right, 160 at the top and 320 at
        // the bottom.
        val cu = CameraUpdateFactory.newLatLngBoundsRect(
            boundsBuilder.build(),
            DensityUtils.dp2px(100),
            DensityUtils.dp2px(100),
            DensityUtils.dp2px(100 + 60),
            DensityUtils.dp2px(100 + 220)
        )
        aMap!!.moveCamera(cu)
        Log.d("rover", "move Camera = ${listOfLatlng.size}")
    }

    /**
     * Returns null, adding no marker, when there is no current location yet.
     */
    fun addCurrentLocationMarker(): LatLng? {
        val location =
            LocationManager.getInstance().currentLocation ?: return null
        // This marker is not added to markerOptions, so the next clear or refreshOverlays removes
        // it for good. It sits at z-index 100, rotated 180 degrees and anchored at its bottom
        // centre.
        val latlng = LatLng(location.latitude, location.longitude)
        aMap!!.addMarker(
            MarkerOptions().position(latlng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.cur_position)
            ).zIndex(100f).rotateAngle(180f).anchor(0.5f, 1f)
        )
        return latlng
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
    }

    /**
     * True only for the "my" channel set through setMapInfo.
     */
    fun isMyMap(): Boolean {
        return from == "my"
    }

    fun selectPoint(index: Int) {

        // Selecting the current index again does nothing.
        if (selectedPosition == index) {
            return
        }

        Log.d("rover", "current position = $selectedPosition, index = $index")
        val point = mapDetailData?.pointList?.get(index)
        // Points of viewType 1 or 2 only record the position and refresh that gallery item. The
        // markers and camera stay as they are.
        if (point?.viewType == 2 || point?.viewType == 1) {
            this@RoverTrackDetailFragment.selectedPosition = index
            this@RoverTrackDetailFragment.galleryAdapter?.refreshItem(selectedPosition)
            return
        }
        // Any other point rebuilds every marker from pointList with only the chosen one selected,
        // then centres the camera on it. Exceptions raised inside the try are swallowed, leaving
        // whatever state had been reached.
        polylines.clear()
        try {
            mapDetailData?.pointList?.let {

                it.forEach {
                    it.isSelected = false
                }

                // An out-of-range index returns after clearing all selections and leaves
                // selectedPosition unchanged. The polylines cleared above are not redrawn.
                if (index < 0 || index >= it.size) {
                    return
                }
                val target = it[index]
                target.isSelected = true
                markerItems = ArrayList()
                it.forEach {
                    val marker = RoverMapMarkerItem()
                    marker.title = it.title
                    marker.subTitle = it.subTitle
                    marker.iconUrl = it.iconPic
                    marker.uuid = it.relId
                    marker.lat = it.lat
                    marker.lon = it.lon
                    //inti select mode
                    mapStyles?.get(marker.uuid)?.run {
                        this.styleType?.let {
                            marker.updateMarkerStyleType(it)
                        }
                        marker.styleJson = this.styleJson
                    }
                    marker.attach = it
                    marker.channel = from
                    //selected
                    if (it.isSelected) {
                        updateMarkerMode(marker)
                    }

                    // Setting style -1 marks the item for initMarkers' -1 check, which adds no
                    // marker for it.
                    if (it.viewType == 1 || it.viewType == 2) {
                        marker.updateMarkerStyleType(-1)
                    }
                    markerItems?.add(marker)
                }
                //地图上的MarkerItem开始加载
                initMarkers(10f, markerItems)
            }
            this@RoverTrackDetailFragment.selectedPosition = index
            moveToSelectedPoint()
        } catch (e: Exception) {

        }
    }

    /**
     * Builds one numbered marker per operation point across all days, each with style 104 and its
     * day's polyline colour. day counts every segment, even one with no point list. pos restarts
     * for each day and counts only points that have an operationPoint. trackDay is set only on
     * each day's first marker, so two days of two points give (day 1, index 1), (index 2), (day 2,
     * index 1), (index 2). The list is local, and the markerItems field is not changed.
     */
    fun buildSegmentMarkers(segmentItems: List<RoverTrackSegmentItem>) {
        val markerItems = ArrayList<RoverMapMarkerItem>()
        var day = 0
        segmentItems.forEach { item ->
            day++
            item.trackPointRelationList?.run {
                var pos = 0
                this.forEach { point ->
                    point.operationPoint?.run {
                        pos++
                        val marker = RoverMapMarkerItem()
                        marker.title = this.title
                        marker.subTitle = this.subTitle
                        marker.iconUrl = this.iconPic
                        marker.uuid = this.guid
                        marker.lat = this.lat
                        marker.lon = this.lon
                        marker.updateMarkerStyleType(104)

                        val st = StyleJson()
                        if (pos == 1) {
                            st.trackDay = day
                        }
                        st.trackIndex = pos
                        st.trackColor = item.polyLineColor
                        marker.styleJson = st
                        marker.attach = this
                        //channel
                        marker.channel = this@RoverTrackDetailFragment.from
                        markerItems.add(marker)
                    }
                }
            }
        }
        //地图上的MarkerItem开始加载
        initMarkers(10f, markerItems)
    }

    /**
     * Subclasses can return false to hide the back icon, and onActivityCreated reads the value.
     */
    protected open fun isBackIconVisible(): Boolean {
        return true
    }
}
