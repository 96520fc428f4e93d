package com.cytavel.recommend.recommend

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.CameraPosition
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RequestRecommendSpotListener
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.recommend.component.HLRecommendSpotManager
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import com.cytavel.recommend.utils.RecommendUbtTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The vehicle map's pick-up point: when the map settles, asks the spot component for recommended
 * spots near the pin and turns the answer into a [RecommendPoi] (the loaders of this package, written
 * as extensions of this class). [poiLiveData] carries the settled point, [poiFromCallback] the point
 * as soon as a loader has it, [status] the loading state.
 */
open class VehicleRecommendSpotController(
    private val context: Context,
    val mapBusiness: Int = 0,
    private val spotManager: HLRecommendSpotManager? = null,
) : HLRecommendSpotManager.RecommendSpotCallback, RequestRecommendSpotListener {

    internal val TAG = "VehicleRecommendSpot"
    internal val handler = Handler(Looper.getMainLooper())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val poiLiveData = MutableLiveData<RecommendPoi?>()
    internal val _poiFromCallback = MutableLiveData<IRecommendPoi?>()
    var poiFromCallback: IRecommendPoi?
        get() = _poiFromCallback.value
        set(value) { _poiFromCallback.value = value }

    var statusListener: ((RecommendSpotStatus) -> Unit)? = null
    var status: RecommendSpotStatus = RecommendSpotStatus.STATUS_IDLE
        set(value) {
            field = value
            statusListener?.invoke(value)
        }

    internal var mLastCamera: CameraPosition? = null
    internal var mRecommendPoi: RecommendPoi? = null
    var recommendPoi: RecommendPoi?
        get() = mRecommendPoi
        set(value) { mRecommendPoi = value }
    internal var mPendingPoi: RecommendPoi? = null
    var isAttached = false
        internal set
    internal var attachedPoi: RecommendPoi? = null
    var isMapMoving = false
        private set

    /** Publishes the loaded point once the map is still; while it moves, tries again later. */
    internal val sTask: Runnable = object : Runnable {
        override fun run() {
            if (isMapMoving) {
                handler.postDelayed(this, 180)
                return
            }
            mPendingPoi = null
            poiLiveData.value = mRecommendPoi
            reportPoi(mRecommendPoi)
            if (status == RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS) {
                status = RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
            }
        }
    }
    val successTask: Runnable get() = sTask

    private val loadTimeout = Runnable {
        lastLatLng()?.let { scope.launch { queryPoiWhenLoading(it) } }
    }

    init {
        spotManager?.setAddressListener(this)
        spotManager?.setRequestListener(this)
    }

    fun onCameraChange(camera: CameraPosition) {
        isMapMoving = true
        status = RecommendSpotStatus.STATUS_MAP_MOVING
    }

    /** The map settled on [camera]: load the recommended spot for its centre. */
    fun onCameraChangeFinish(camera: CameraPosition) {
        isMapMoving = false
        mLastCamera = camera
        val latLng = lastLatLng() ?: return
        status = RecommendSpotStatus.STATUS_RECOMMEND_LOADING
        handler.removeCallbacks(loadTimeout)
        handler.postDelayed(loadTimeout, LOAD_TIMEOUT_MS)
        if (spotManager != null) {
            spotManager.requestRecommendSpots(camera.target)
        } else {
            scope.launch { loadRecommendWithSpot(null, latLng) }
        }
    }

    override fun onError(code: Int, message: String?) {
        handleLoadFailure(code)
    }

    override fun onSpotAttached(info: RecommendSpotInfo?) {
        val latLng = info?.location?.let { RecommendLatLng(it.latitude, it.longitude) } ?: lastLatLng() ?: return
        scope.launch {
            loadRecommendWithSpot(info, latLng)
            isAttached = info != null
            attachedPoi = if (isAttached) mRecommendPoi else null
        }
    }

    override fun onAddressResolved(address: HLReGeoAddress?) {
        val latLng = lastLatLng() ?: return
        if (address == null) return
        scope.launch { loadRecommendFromPoiItem(null, latLng, address) }
    }

    /** The address of [latLng] as a (not recommended) pick-up point; null when none is found. */
    open suspend fun queryRecommendPoi(latLng: RecommendLatLng): IRecommendPoi? {
        val query = HLReGeoCodeQuery().apply {
            point = HLLatLonPoint(latLng.lat, latLng.lng)
            radius = HLRecommendSpotManager.RADIUS
        }
        val address = HLMapLbsManager.getReGeoAddress(context, query).reGeoAddress ?: return null
        return RecommendPoi().apply {
            mapLat = latLng.lat
            mapLon = latLng.lng
            lat = latLng.lat
            lon = latLng.lng
            longAddr = address.formatAddress
            shortAddr = address.formatAddress
            adCode = address.adCode
            cityCode = address.cityCode
            cityName = address.cityName.ifEmpty { address.district }
        }
    }

    fun reportPoi(poi: IRecommendPoi?) {
        RecommendUbtTracker.reportMapOperation(poi, mapBusiness)
    }

    fun shouldShowSpot(): Boolean = spotManager != null

    fun spotManagerOf(): HLRecommendSpotManager? = spotManager

    internal fun resetAttachState() {
        isAttached = false
        attachedPoi = null
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        spotManager?.setAddressListener(null)
        spotManager?.setRequestListener(null)
    }

    private fun lastLatLng(): RecommendLatLng? =
        mLastCamera?.target?.let { RecommendLatLng(it.latitude, it.longitude) }

    companion object {
        private const val LOAD_TIMEOUT_MS = 1500L
    }
}
