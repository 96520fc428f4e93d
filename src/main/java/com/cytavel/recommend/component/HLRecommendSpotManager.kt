/*
 * Shows recommended pickup spots on an AMap map and snaps the camera center onto one of them. When
 * a camera move finishes, handleCameraChange either re-attaches to a spot already on the map or
 * requests new spots from a RecommendSpotProvider on a background coroutine. Results are applied
 * on the main thread: spot overlays are created, label sides and visibility are set, and then the
 * center is attached to the nearest visible spot, or to the first visible one in AOI adsorb mode.
 * When nothing attaches, the center is reverse-geocoded and the address goes to
 * RecommendSpotCallback. The isCameraMoving flag and lastTarget are shared by attachSpot and the
 * camera listener, so the camera move caused by snapping is only recorded and is not treated as a
 * user drag; destroy unregisters the map listeners and cancels pending work.
 */
package com.cytavel.recommend.component

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.IRecommendSpotProvider
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RequestRecommendSpotListener
import com.autonavi.base.amap.mapcore.Rectangle
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.map.model.recommend.AoiStoreyRecommendPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.recommend.config.GalileoAbConfig
import com.cytavel.recommend.recommend.RecommendSpotProvider
import com.cytavel.recommend.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The init block registers camera and marker listeners on aMap, so each instance stays hooked to
 * the map until destroy is called; the context is kept as its application context.
 */
class HLRecommendSpotManager(context: Context, private val aMap: AMap, private val options: ComponentSpotOptions) {
    companion object {
        private const val TAG = "HLRecommendSpotManager"

        const val APP_KEY = "YOUR_APP_KEY"
        const val SECRET_KEY = "YOUR_SECRET_KEY"
        /**
         * Used as the radius of every reverse-geocode query built in requestReGeoAddress.
         */
        const val RADIUS = 100f
    }

    /**
     * Both methods are called on the main thread. onAddressResolved can receive null when the
     * lookup fails, and onSpotAttached gets spot info whose distance attachSpot has just set to
     * -1.
     */
    interface RecommendSpotCallback {
        fun onAddressResolved(address: HLReGeoAddress?)
        fun onSpotAttached(info: RecommendSpotInfo?)
    }

    /**
     * Overlays currently on the map, in the order of the last result list; adjustRightSpots and
     * adjustUiConflicts treat lower indexes as higher priority.
     */
    private val spots = ArrayList<RecommendSpotOverlay>()
    private var provider: IRecommendSpotProvider? = null
    private val context: Context = context.applicationContext
    /**
     * True from the moment attachSpot starts its camera move until the next finished camera
     * change, which handleCameraChange then only records.
     */
    private var isCameraMoving = false
    private var lastCameraPosition: CameraPosition? = null
    /**
     * Camera center of the last request or of the last finished snap; compared through isMoved to
     * decide whether the user really moved the map.
     */
    private var lastTarget: LatLng? = null
    private var isAttached = false
    /**
     * Spot the camera was last snapped to; clearRecommendSpots resets it to null, but isAttached
     * is left as it is.
     */
    private var attachedSpot: RecommendSpotOverlay? = null
    private var currentAoi: AoiInfo? = null
    private var recommendProvider: RecommendSpotProvider? = null
    private var recommendSpotInfos: List<RecommendSpotInfo>? = null
    private var aoiAttacher: AreaOverlay? = null
    /**
     * When false, attachRecommendSpot only keeps an existing attachment, unless the center lies in
     * the AOI polygon or adsorb mode is active.
     */
    private var autoAttach = true
    private var addressListener: RecommendSpotCallback? = null
    /**
     * Its unit depends on attachDistanceMode: mode 2 compares screen pixels, every other mode
     * compares meters from calculateLineDistance.
     */
    private var attachDistance = 50
    private var attachDistanceMode = 2
    /**
     * Below this zoom, a finished camera change that did not move skips the visibility refresh.
     */
    private var minZoom = 2
    private val recommendLimit = 3
    /**
     * Passed to each newly built RecommendSpotProvider; setSearchRadius only accepts positive
     * values.
     */
    private var searchRadius = 100
    private var requestListener: RequestRecommendSpotListener? = null
    private var areaChangedListener: RecommendSpotManager.OnAreaChangedListener? = null
    private var spotClickListener: RecommendSpotManager.OnRecommendSpotClickListener? = null
    private var mIsAoiMode = true
    /**
     * Recomputed by applyAoi for each result and passed to attachRecommendSpot, where it switches
     * to first-visible-spot snapping.
     */
    private var mIsAdsorbed = false
    private var aoiInfos: List<AoiInfo>? = ArrayList()
    private val cameraChangeListener: AMap.OnCameraChangeListener
    private val markerClickListener: AMap.OnMarkerClickListener
    /**
     * Parent of every coroutine launched here; as a SupervisorJob, one failing child does not
     * cancel the others, and cancelChildren in destroy stops them while the job itself stays
     * usable.
     */
    private val backgroundJob = SupervisorJob()
    private var requestJob: Job? = null

    init {
        cameraChangeListener = object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                // Frames produced by a snap must not clear the attachment the snap is creating.
                if (isCameraMoving) return
                // A drag past the isMoved tolerance drops the attachment at once, before the move
                // finishes.
                if (isMoved(lastTarget, cameraPosition.target)) {
                    isAttached = false
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                handleCameraChange(cameraPosition)
            }
        }
        aMap.addOnCameraChangeListener(cameraChangeListener)
        // The listener returns true only for markers of recommend spots, so the map's default
        // marker handling still runs for other markers.
        markerClickListener = AMap.OnMarkerClickListener { marker ->
            val isOwnSpot = spots.any { it.matchesSpotId(marker.id) }
            handleMarkerClick(marker)
            isOwnSpot
        }
        aMap.addOnMarkerClickListener(markerClickListener)
    }

    private fun handleMarkerClick(marker: Marker) {
        val id = marker.id
        // An empty marker id or an empty spot list leaves the click to other handlers.
        if (TextUtils.isEmpty(id) || spots.size <= 0) {
            return
        }
        try {
            for (spot in spots) {
                if (spot.matchesSpotId(id)) {
                    // A click moves nothing by itself, so the moving flag is cleared first and
                    // attachSpot sets it again as it moves the map to the spot.
                    setCameraMoving(false)
                    // 通知点击事件，如果未消费则执行默认吸附逻辑
                    val consumed =
                        spotClickListener?.onRecommendSpotClick(spot.getSpotInfo()) ?: false
                    // A consumed click does not attach, and the loop goes on scanning the
                    // remaining spots.
                    if (!consumed) {
                        val spotPosition = spot.getPosition()
                        var distance = 0.0
                        var cameraPos = spotPosition
                        // With no camera target, the distance stays 0 and the spot's own position
                        // is used as the target.
                        if (aMap.getCameraPosition().target != null) {
                            cameraPos = aMap.getCameraPosition().target
                            distance = AMapUtils.calculateLineDistance(
                                cameraPos,
                                spotPosition
                            ).toDouble()
                        }
                        attachSpot(cameraPos, spot, distance, false)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isAttached(): Boolean {
        return isAttached
    }

    fun isCameraMoving(): Boolean {
        return isCameraMoving
    }

    fun setCameraMoving(cameraMoving: Boolean) {
        isCameraMoving = cameraMoving
    }

    fun setProvider(provider: IRecommendSpotProvider?) {
    }
    
    fun canShowSpot(spotId: String?): Boolean {
        return true
    }
    

    /**
     * A null on either side counts as moved, so with lastTarget still null the first finished
     * camera change always goes on to attach or request. The tolerance is 0.000005 degrees per
     * axis: a longitude change of 0.00001 counts as moved, 0.000004 does not.
     */
    private fun isMoved(last: LatLng?, current: LatLng?): Boolean {
        if (last == null || current == null) {
            return true
        }
        val longitudeDiff = abs(last.longitude - current.longitude)
        val latitudeDiff = abs(last.latitude - current.latitude)

        return longitudeDiff > 0.000005 || latitudeDiff > 0.000005
    }

    @Synchronized
    fun requestRecommendSpots(target: LatLng?) {
        // Runs on a background dispatcher, so @Synchronized only guards the launch, not the
        // request itself; a newer request cancels the previous one, and the shared result fields
        // are written on the main thread only.
        requestJob?.cancel()
        requestJob = GlobalScope.launch(backgroundJob) {
            // Ten spots are asked for when conflict adjustment is on, since adjustUiConflicts
            // later hides overlapping ones and caps how many are shown; otherwise three.
            val spotListSize = if (GalileoAbConfig.openUiConflict) 10 else 3
            var aoi: AoiInfo? = null
            var spotInfos: List<RecommendSpotInfo>? = null
            var infos: List<AoiInfo>? = null
            try {
                if (provider != null) {
                    recommendProvider = provider as RecommendSpotProvider
                } else {
                    // A new provider is built for every request with the current searchRadius, so
                    // changes take effect on the next request.
                    recommendProvider =
                        RecommendSpotProvider(AppUtils.getApplication(), searchRadius, spotListSize)
                }
                val response = recommendProvider!!.getRecommendSpot(target)
                aoi = response?.aoiInfo
                spotInfos = response?.recommendSpotInfos
                infos = response?.aoiInfos
                // For an AOI with a non-empty id, the points of its first storey replace the
                // response's own spot list.
                if (aoi != null && aoi?.id != "") {
                    val recommendPoints = aoi?.storeyRecommendPoints
                    if (recommendPoints!!.isNotEmpty()) {
                        spotInfos = toSpotInfos(recommendPoints.get(0).recommendPoints)
                    }
                }
            } catch (e: Exception) {
                // A failure keeps whatever was assigned before the exception; values not yet
                // assigned stay null and are still applied below.
                e.printStackTrace()
            }
            // 得到结果切换到主线程show
            withContext(Dispatchers.Main) {
                currentAoi = aoi
                recommendSpotInfos = spotInfos
                aoiInfos = infos
                try {
                    // A non-null list counts as success even when it is empty: old overlays are
                    // removed and the AOI is applied. Null resolves the center address instead.
                    // Both outcomes go through onError with code 10000; only the message differs.
                    if (recommendSpotInfos != null) {
                        requestListener?.onError(10000, "请求成功")
                        clearRecommendSpots()
                        applyAoi(currentAoi)
                    } else {
                        requestListener?.onError(10000, "请求失败")
                        fetchRegeoAddress()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun fetchRegeoAddress() {
        // Reads the camera when the coroutine runs, so the address is for the center at that time,
        // not for the requested target. A null address is still handed to the listener on the main
        // thread.
        GlobalScope.launch(backgroundJob) {
            val cameraPosition = updateCameraPosition() ?: return@launch
            val target = cameraPosition.target ?: return@launch
            val address = requestReGeoAddress(target)
            withContext(Dispatchers.Main) {
                addressListener?.onAddressResolved(address)
            }
        }
    }


    private fun applyAoi(currentAoiInfo: AoiInfo?) {
        // For example, AOI mode on and an AOI with id "a1" gives true; a null AOI or an empty id
        // gives false.
        mIsAdsorbed = mIsAoiMode && currentAoiInfo != null && currentAoiInfo.id != ""
        // With the overlay option on and an AOI present, the old polygon is cleared and a new
        // AreaOverlay is built; otherwise the existing overlay is only reset and stays in
        // aoiAttacher for containsPoint.
        if (options.isAreaOverlayEnabled && currentAoiInfo != null) {
            val areaInfos = ArrayList<AreaInfo>()
            val areaInfo = AreaInfo()
            areaInfo.id = currentAoiInfo.id
            areaInfo.name = currentAoiInfo.name
            areaInfos.add(areaInfo)
            areaChangedListener?.onAreaChanged(areaInfos)
            aoiAttacher?.clearPolygon()
            aoiAttacher = AreaOverlay(context, aMap, options, currentAoiInfo)
        } else {
            aoiAttacher?.reset()
        }

        // Reads the field set just before on the main thread, not a parameter.
        showRecommendSpots(recommendSpotInfos)
    }

    /**
     * Distances are truncated by toInt, so 12.9 becomes 12.
     */
    private fun toSpotInfos(recommendPoints: List<AoiStoreyRecommendPoint>): List<RecommendSpotInfo> {
        val result = ArrayList<RecommendSpotInfo>()
        for (point in recommendPoints) {
            val recommendSpotInfo = RecommendSpotInfo()
            recommendSpotInfo.title = point.name
            recommendSpotInfo.location = LatLng(point.lat, point.lon)
            recommendSpotInfo.distance = point.distance.toInt()
            result.add(recommendSpotInfo)
        }
        return result
    }

    @Synchronized
    private fun showRecommendSpots(spotList: List<RecommendSpotInfo>?) {
        // Null keeps the current overlays. An empty list removes them all, and the attach below
        // then returns false and triggers an address lookup.
        if (spotList == null) return
        try {
            updateCameraPosition()
            for (spot in spots) {
                spot.remove()
            }
            spots.clear()
            if (context != null) {
                for (recommendSpotInfo in spotList) {
                    spots.add(RecommendSpotOverlay(context, aMap, recommendSpotInfo, options))
                }
            }
            // Labels and visibility must be settled before attaching, because attachRecommendSpot
            // only considers visible spots.
            adjustRightSpots()
            Log.d(TAG, "GalileoUtils.isOpenUiConflict " + GalileoAbConfig.openUiConflict)
            if (GalileoAbConfig.openUiConflict) {
                Log.d(TAG, "uiConflictAdjust")
                adjustUiConflicts()
            } else {
                Log.d(TAG, "recommendSpotList visible true")
                for (spot in spots) {
                    spot.setSpotVisible(true)
                }
            }
            val cameraPosition = updateCameraPosition()
            val target = cameraPosition?.target
            isAttached = attachRecommendSpot(target, spots, mIsAdsorbed)
            if (!isAttached) {
                fetchRegeoAddress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on Dispatchers.IO; any exception from the query yields null.
     */
    private suspend fun requestReGeoAddress(target: LatLng): HLReGeoAddress? {
        return withContext(Dispatchers.IO) {
            try {
                if (context == null) {
                    return@withContext null
                }

                val regeoQuery = HLReGeoCodeQuery().apply {
                    setAppKey(APP_KEY)
                    setSecretKey(SECRET_KEY)
                    setReGeoQueryType("regeo_query_type_gd")
                    setPoint(
                        HLLatLonPoint(
                            target.latitude,
                            target.longitude,
                        )
                    )
                    setRadius(RADIUS)
                    setLayLonType("autonavi")
                }
                val result = HLMapLbsManager.getReGeoAddress(context, regeoQuery)
                return@withContext result.reGeoAddress
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    @Synchronized
    fun clearRecommendSpots() {
        Log.d(TAG, "clearRecommendSpots")
        try {
            attachedSpot = null
            for (spot in spots) {
                spot.remove()
            }
            spots.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Chooses which side of each marker its label goes on. With two spots the western one gets its
     * text on the left, and on equal longitudes spots[0] goes right. With more, spots west of the
     * average center go left and the others keep their setting. Then, if the first two or the
     * second and third differ by less than 5 degrees of longitude (e.g. 116.30 and 116.31), the
     * first three are forced to right, left, right.
     */
    private fun adjustRightSpots() {
        Log.d(TAG, "recommendSpotRightAdjust")
        try {
            // Hit rects are refreshed here, before any layout decision.
            spots.forEach { it.updateHitRect() }
            val center = averageCenter(spots)
            if (spots.size == 2) {
                if (spots[0].getPosition() == null) return
                if (spots[1].getPosition() == null) return
                if (spots[0].getPosition()!!.longitude < spots[1].getPosition()!!.longitude) {
                    spots[0].setTextOnRight(false)
                    spots[1].setTextOnRight(true)
                } else {
                    spots[0].setTextOnRight(true)
                    spots[1].setTextOnRight(false)
                }
            } else if (spots.size > 2) {
                Log.d(TAG, "recommendSpotRightAdjust list.size > 2")
                if (center != null) {
                    for (spot in spots) {
                        if (spot.getPosition() == null) continue
                        if (spot.getPosition()!!.longitude < center.longitude) {
                            spot.setTextOnRight(false)
                        }
                    }
                }
            }
            if (spots.size <= 2) return
            if (spots[0].getPosition() == null) return
            if (spots[1].getPosition() == null) return
            if (spots[2].getPosition() == null) return
            if (!(abs(spots[0].getPosition()!!.longitude - spots[1].getPosition()!!.longitude) < 5) &&
                !(abs(spots[1].getPosition()!!.longitude - spots[2].getPosition()!!
                    .longitude) < 5)
            ) return
            Log.d(TAG, "recommendSpotRightAdjust list.size > 2 true false true")
            spots[0].setTextOnRight(true)
            spots[1].setTextOnRight(false)
            spots[2].setTextOnRight(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null positions add 0 but still count in the divisor: latitudes 30, 30 and one null give an
     * average of 20.
     */
    private fun averageCenter(spots: List<RecommendSpotOverlay>): LatLng? {
        var latLng: LatLng?
        try {
            var avgLat = 0.0
            var avgLng = 0.0
            for (spot in spots) {
                avgLat += if (spot.getPosition() == null) 0.0 else spot.getPosition()!!.latitude
                avgLng += if (spot.getPosition() == null) 0.0 else spot.getPosition()!!.longitude
            }
            latLng = LatLng(avgLat / spots.size, avgLng / spots.size)
        } catch (e: Exception) {
            e.printStackTrace()
            latLng = null
        }
        return latLng
    }

    /**
     * Returns whether the center counts as attached. Checks run in order: autoAttach being off,
     * then adsorb mode, then nearest-spot matching. Only the last two move the camera through
     * attachSpot.
     */
    private fun attachRecommendSpot(
        target: LatLng?,
        spots: List<RecommendSpotOverlay>,
        mIsAdsorbed: Boolean
    ): Boolean {
        Log.d(TAG, "attachRecommendSpot")
        if (spots.isEmpty()) return false
        try {
            var minSpot = spots[0]
            var minDistance = -1.0
            var count = 0
            Log.d(TAG, "attachRecommendSpot mIsAdsorbed " + mIsAdsorbed)
            Log.d(TAG, "attachRecommendSpot currentAoiInfo " + currentAoi)
            Log.d(TAG, "attachRecommendSpot currentAoiInfo spot " + minSpot)

            var containsPoint = false
            if (aoiAttacher != null) {
                containsPoint = aoiAttacher!!.containsPoint(target)
            }
            // Here nothing moves: it reports attached only if the previous spot is still within
            // the isMoved tolerance of the target.
            if (!autoAttach && !containsPoint && !mIsAdsorbed) {
                return if (attachedSpot != null && !isMoved(
                        attachedSpot!!.getPosition(),
                        target
                    )
                ) true else false
            }
            // Adsorb mode takes the first visible spot in list order, whatever its distance, and
            // passes on the distance stored in its info.
            if (mIsAdsorbed) {
                // 如果是吸附模式，判断是否有visible的spot，如果有则吸附，如果没有则按距离匹配
                val visibleSpots: MutableList<RecommendSpotOverlay> = ArrayList<RecommendSpotOverlay>()
                for (spot in spots) {
                    if (spot.isSpotVisible()) {
                        visibleSpots.add(spot)
                    }
                }
                if (!visibleSpots.isEmpty()) {
                    val spotInfo = visibleSpots[0].getSpotInfo()
                    if (spotInfo != null) {
                        minDistance = spotInfo.distance.toDouble()
                        Log.d(
                            TAG,
                            "attachRecommendSpot currentAoiInfo attachSpotspotInfo " + spotInfo.title
                        )
                        attachSpot(target, visibleSpots[0], minDistance, mIsAdsorbed)
                    }
                    return true
                }
            }
            // Nearest visible spot to the target. In mode 2 the distance is in screen pixels: a
            // center at (100,100) and a spot at (103,104) are 5 px apart. Other modes use meters.
            val point =
                aMap.getProjection().toScreenLocation(target)
            for (spot in spots) {
                if (!spot.isSpotVisible()) {
                    continue
                }
                Log.d(TAG, "attachRecommendSpot attachDistanceMode " + attachDistanceMode)
                val distance: Double
                if (attachDistanceMode == 2) {
                    val spotPoint =
                        aMap.getProjection().toScreenLocation(spot.getPosition())
                    distance =
                        sqrt((point.x - spotPoint.x).toDouble().pow(2.0) + (point.y - spotPoint.y).toDouble()
                            .pow(2.0))
                } else {
                    distance = AMapUtils.calculateLineDistance(spot.getPosition(), target)
                        .toDouble()
                }
                // The first visible spot seeds the minimum; on equal distances the earlier spot is
                // kept.
                if (count == 0) {
                    minDistance = distance
                    minSpot = spot
                } else if (distance < minDistance) {
                    minDistance = distance
                    minSpot = spot
                }
                count++
                Log.d(
                    TAG,
                    "attachRecommendSpot distance " + distance + " count " + count + " minDistance " + minDistance
                )
            }
            Log.d(
                TAG,
                "attachRecommendSpot minDistance " + minDistance + " attachDistance.toDouble() " + attachDistance.toDouble() + " spot.isVisible() " + minSpot.isSpotVisible()
            )
            // && binds tighter than ||, so a center inside the AOI polygon attaches the chosen
            // spot regardless of distance. Otherwise, in meter mode with attachDistance 50, a
            // nearest spot at 42 m attaches and one at 60 m does not.
            if (containsPoint || minDistance <= attachDistance && minSpot.isSpotVisible()) {
                attachSpot(target, minSpot, minDistance, mIsAdsorbed)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Also caches the position in lastCameraPosition.
     */
    private fun updateCameraPosition(): CameraPosition? {
        lastCameraPosition = aMap.getCameraPosition()
        return lastCameraPosition
    }

    /**
     * Sets the moving flag before moving the camera, so the resulting finish is consumed by
     * handleCameraChange and does not start a new request. Marks the spot's distance as -1 before
     * reporting it.
     */
    private fun attachSpot(target: LatLng?, spot: RecommendSpotOverlay, distance: Double, isAdsorbed: Boolean) {
        setCameraMoving(true)
        val spotInfo = spot.getSpotInfo()
        Log.d(TAG, "attachSpot name " + spotInfo?.title)
        spot.getSpotInfo()?.distance = -1
        attachedSpot = spot
        // Moves the map to the spot at the current zoom; this is the camera change marked above.
        spot.moveCamera(0f)
        attachAnimate()
        addressListener?.onSpotAttached(spot.getSpotInfo())
    }

    /**
     * Needs attachedSpot set first: that spot is highlighted and every other one gets stopBreathe.
     */
    private fun attachAnimate() {
        Log.d(TAG, "attachAnimate")
        try {
            for (spot in spots) {
                if (spot == attachedSpot) {
                    Log.d(TAG, "startAttachAnim name " + spot.getSpotInfo()?.title)
                    spot.startHighlight()
                    continue
                }
                Log.d(TAG, "stopRippleAnimation name " + spot.getSpotInfo()?.title)
                spot.stopBreathe()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun isOverlapping(rect1: Rectangle, rect2: Rectangle): Boolean {
        // Two rects overlap when, on both axes, the doubled distance between their centers is less
        // than the sum of their sizes. For x ranges 0..10 and 8..20, |10-28| = 18 < 22, so they
        // overlap; for 0..10 and 10..20, 20 is not < 20, so touching edges do not count.
        return (abs(rect1.left + rect1.right - (rect2.left + rect2.right)) < (rect1.right - rect1.left + rect2.right - rect2.left)
                && abs(rect1.top + rect1.bottom - (rect2.top + rect2.bottom)) < (rect1.bottom - rect1.top + rect2.bottom - rect2.top))
    }

    private fun updateSpotVisibility() {
        try {
            for (spot in spots) {
                if (spot == attachedSpot) {
                    if (isAttached) {
                        spot.setMarkerVisible(true)
                    } else {
                        spot.setSpotVisible(true)
                    }
                } else {
                    if (isAttached) {
                        spot.setMarkerVisible(false)
                    } else {
                        spot.setSpotVisible(false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun attachArea(target: LatLng, areaInfo: AreaInfo) {
    }


    @Synchronized
    private fun adjustUiConflicts() {
        try {
            if (spots.isEmpty()) {
                return
            }
            for (spot in spots) {
                spot.updateHitRect()
                spot.setSpotVisible(false)
            }
            spots.get(0).setSpotVisible(true)
            if (spots.size < 2) return
            var showCount = 1
            var i = 1
            while (i < spots.size) {
                // Every spot from index 1 was hidden above, so each one is tested here.
                if (!spots.get(i).isSpotVisible()) {
                    val hitRect: Rectangle? = spots.get(i).getHitRect()
                    val spotInfo: RecommendSpotInfo? = spots.get(i).getSpotInfo()
                    var shouldBeVisible = true
                    //检查之前的所有确认显示的点
                    for (j in i - 1 downTo 0) {
                        if (spots.get(j).isSpotVisible()) {
                            val otherHitRect = spots.get(j).getHitRect()
                            val otherInfo: RecommendSpotInfo? =
                                spots.get(j).getSpotInfo()
                            //名字完全相同或区域重叠，则认为存在冲突
                            if (((spotInfo?.title != null) && (otherInfo?.title != null) &&
                                        (spotInfo?.title == otherInfo?.title)) ||
                                ((hitRect != null) && (otherHitRect != null) && (isOverlapping(hitRect, otherHitRect)))
                            ) {
                                shouldBeVisible = false
                                break
                            }
                        }
                    }

                    val spot = spots.get(i)
                    spot.setSpotVisible(shouldBeVisible)
                }
                if (spots.get(i).isSpotVisible()) {
                    Log.d(
                        TAG,
                        "uiConflictAdjust setVisible false index " + i + " " + spots.get(i)
                            .getSpotInfo()?.title
                    )
                    // Spot 0 was counted in the start value of 1, so the count includes it.
                    showCount++

                    if (showCount >= GalileoAbConfig.spotMaxShowCount) {
                        //如果已经超过了阈值则不再显示了
                        for (k in i + 1 until spots.size) {
                            spots.get(k).setSpotVisible(false)
                        }
                        break
                    }
                }
                i++
            }

            // When attached, the attached spot is shown even if the filter hid it, and visible
            // spots whose hit rect overlaps it are hidden.
            if (isAttached) {
                Log.d(TAG, "uiConflictAdjust isAttached")

                //确认attachedSpot需要显示
                if (attachedSpot == null) return

                val hitRect = attachedSpot!!.getHitRect()
                attachedSpot!!.setSpotVisible(true)

                //确认哪些spot需要被隐藏
                for (spot in spots) {
                    if ((spot != attachedSpot) && (spot.isSpotVisible())) {
                        val otherHitRect = spot.getHitRect()

                        if (hitRect != null && otherHitRect != null) {
                            if (isOverlapping(hitRect, otherHitRect)) {
                                //直接隐藏spot
                                spot.setSpotVisible(false)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Overlays stay on the map; clearRecommendSpots removes them. Coroutines are cancelled through
     * the supervisor's children only.
     */
    fun destroy() {
        Log.d(TAG, "destroy")
        try {
            addressListener = null
            aMap.removeOnCameraChangeListener(cameraChangeListener)
            aMap.removeOnMarkerClickListener(markerClickListener)
            backgroundJob.cancelChildren()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setAutoAttach(autoAttach: Boolean) {
        this.autoAttach = autoAttach
    }


    fun setAddressListener(listener: RecommendSpotCallback?) {
        this.addressListener = listener
    }

    /**
     * Mode 1 clamps to 5..100, so 150 becomes 100 and 2 becomes 5; other modes keep the value
     * unchanged. attachRecommendSpot measures in pixels only for mode 2.
     */
    fun setAttachDistance(distance: Int, attachDistanceMode1: Int) {
        when (attachDistanceMode1) {
            1 -> {
                var attachDistance = distance
                attachDistance = min(100, attachDistance)
                attachDistance = max(5, attachDistance)
                this.attachDistance = attachDistance
            }

            else -> {
                this.attachDistance = distance
            }
        }
        this.attachDistanceMode = attachDistanceMode1
    }

    fun setMinZoom(minZoom: Int) {
        this.minZoom = minZoom
    }

    fun setSearchRadius(searchRadius: Int) {
        if (searchRadius > 0) {
            this.searchRadius = searchRadius
        }
    }

    /**
     * Latest applied list, which may come from an AOI storey; null before the first result or
     * after a failed request.
     */
    fun getRecommendSpotInfos(): List<RecommendSpotInfo>? = recommendSpotInfos

    fun setRecommendLimit(recommendLimit: Int) {
    }


    fun setRequestListener(listener: RequestRecommendSpotListener?) {
        this.requestListener = listener
    }

    fun setAreaChangedListener(listener: RecommendSpotManager.OnAreaChangedListener) {
        this.areaChangedListener = listener
    }

    fun setOnRecommendSpotClickListener(listener: RecommendSpotManager.OnRecommendSpotClickListener) {
        this.spotClickListener = listener
    }

fun setAoiEnabled(aoiEnabled: Boolean) {
    this.mIsAoiMode = aoiEnabled
}



    /**
     * Called when a camera move finishes. A snap's own move is only recorded; an unmoved camera
     * just refreshes visibility. After a real move, existing spots are tried first, and a new
     * request is sent only if none attaches.
     */
    fun handleCameraChange(cameraPosition: CameraPosition) {
        //吸附引起的相机移动，只记录位置
        if (isCameraMoving) {
            setCameraMoving(false)
            lastTarget = cameraPosition.target
            return
        }
        //如果没有移动，处理不同逻辑
        if (!isMoved(lastTarget, cameraPosition.target)) {
            // A zoom below minZoom on an unmoved camera does nothing at all.
            if (cameraPosition.zoom < minZoom) return
            if (spots.size > 0) {
                //如果开启了ui调整，通过冲突判断visible
                if (GalileoAbConfig.openUiConflict) {
                    Log.d(TAG, "uiConflictAdjust")
                    adjustUiConflicts()
                } else {
                    //关闭ui调整则直接所有visible
                    for (spot in spots) {
                        spot.setSpotVisible(true)
                    }
                }
                return
            }
        }
        if (spots.size > 0) {
            //用已有的spots进行匹配，如果成功，返回，失败进入其他逻辑
            isAttached = attachRecommendSpot(cameraPosition.target, spots, false)
            if (isAttached) {
                return
            }
        }
        //位置已移动或匹配失败，重新请求
        lastTarget = cameraPosition.target
        requestRecommendSpots(cameraPosition.target)
    }
}
