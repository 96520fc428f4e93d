/*
 * Fetches smart pickup recommendations for a coordinate and returns them synchronously to the
 * caller. getRecommendSpot launches the network request on a shared Main-dispatcher scope and
 * converts the reply into a RecommendSpotResult. It hands that result back through a
 * CountDownLatch, which the calling thread waits on for up to timeoutMillis. The radius, maxCount,
 * timeoutMillis and userActionFeatureProvider overrides simply expose the constructor values to
 * the base class.
 */
package com.cytavel.recommend.recommend

import android.app.Application
import android.util.Log
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.recommend.component.RecommendSpotResult
import com.cytavel.recommend.config.GalileoAbConfig
import com.cytavel.user.service.UserServiceLocator
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecommendSpotProvider(
    override val context: Application,
    private val radius2: Int = 100,
    private val maxCount2: Int = 10,
    private val timeoutMillis2: Long = 1000L,
    private val userAction: SmartRecommendSpotProvider.UserActionFeatureProvider? = null,
) : SmartRecommendSpotProvider(context, radius2, maxCount2, timeoutMillis2, userAction) {
    companion object {
        /**
         * One lazily created scope is shared by every instance, and jobs launched on it run on the
         * main thread.
         */
        private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main) }
        private const val TAG = "RecommendSpotProvider"
    }

    val appContext: Application
        get() = context

    override val radius: Int
        get() = radius2

    override val maxCount: Int
        get() = maxCount2

    override val timeoutMillis: Long
        get() = timeoutMillis2

    override val userActionFeatureProvider: SmartRecommendSpotProvider.UserActionFeatureProvider?
        get() = userAction

    fun getRecommendSpot(lng: LatLng?): RecommendSpotResult? {
        Log.d(TAG, " getRecommendSpotAndArea")
        // A coordinate whose latitude or longitude is exactly 0.0 counts as missing and yields
        // null without any request.
        if (lng != null && lng.latitude != 0.0 && lng.longitude != 0.0) {
            val cdLatch = CountDownLatch(1)
            var response: RecommendSpotResult? = null
            val requestJob = scope.launch {
                Log.d(TAG, "userActionFeature " + userActionFeatureProvider?.getUserActionFeature())
                val resp = HLMapLbsManager.getSmartRecommendPoint(appContext, HLSmartRecommendPointQuery().apply {
                    radius = this@RecommendSpotProvider.radius
                    point = HLLatLonPoint(lng.latitude, lng.longitude)
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    // With no provider, calling toString on the null result gives the text "null".
                    userActionFeature = userActionFeatureProvider?.getUserActionFeature().toString()
                    abType = GalileoAbConfig.abVersion
                    batchRet = true
                    // Any null link in this chain leaves userGuid as an empty string.
                    userGuid = UserServiceLocator.getUserService()?.accountService?.userInfoRemoteService?.getUserGuid()?.toString().orEmpty()
                })
                Log.d(TAG, " response aoiinfo " + resp.aoiInfo)
                Log.d(TAG, " response otherAoiInfos " + resp.otherAoiInfos)
                Log.d(TAG, " response recommendPoints " + resp.recommendPoints)
                RecommendSpotResult().apply {
                    // With no points, setRecommendSpots is never called, but the AOI fields below
                    // are still set.
                    if (resp.recommendPoints.isNotEmpty()) {
                        val list = ArrayList<RecommendSpotInfo>(min(resp.recommendPoints.size, this@RecommendSpotProvider.maxCount))
                        // Keeps only the first maxCount points; for example, 15 returned points
                        // with maxCount 10 keep entries 0 to 9.
                        for (i in 0 until min(resp.recommendPoints.size, this@RecommendSpotProvider.maxCount)) {
                            list.add(resp.recommendPoints[i].let {
                                RecommendSpotInfo().apply {
                                    title = it.name
                                    location = LatLng(it.lat, it.lon)
                                    distance = it.distance.toInt()
                                }
                            })
                        }
                        setRecommendSpots(list)
                    }
                    setAoiInfo(resp.aoiInfo)
                    setOtherAoiInfos(resp.otherAoiInfos)
                }.also {
                    // response is written before countDown, so the waiting thread reads the
                    // finished result once await returns.
                    response = it
                    cdLatch.countDown()
                }
            }
            try {
                // await returns false after timeoutMillis. The job is then cancelled, and the
                // method returns whatever response holds, which is null unless the coroutine
                // finished in the meantime.
                if (!cdLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    Log.d(TAG, "cdLatch.await timeout")
                    requestJob.cancel()
                }
            } catch (ex: Exception) {
                Log.d(TAG, "exception")
                requestJob.cancel()
            }
            return response
        } else {
            return null
        }
    }

    override fun queryRecommendSpots(startPoint: LatLng?): List<RecommendSpotInfo> {
        TODO("Not yet implemented")
    }
}
