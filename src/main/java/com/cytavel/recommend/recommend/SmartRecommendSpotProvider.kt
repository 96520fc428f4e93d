/*
 * Turns the smart recommendation service's answer for a coordinate into RecommendSpotInfo items.
 * queryRecommendSpots runs the request in a coroutine on the shared companion scope, blocks on a
 * one-count latch for up to timeoutMillis, then returns whatever the coroutine stored in response.
 */
package com.cytavel.recommend.recommend

import android.app.Application
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.IRecommendSpotProvider
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.user.service.UserServiceLocator
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 推荐上车点数据源
 */
open class SmartRecommendSpotProvider(
    open val context: Application,
    open val radius: Int = 100,
    open val maxCount: Int = 3,
    open val timeoutMillis: Long = 1000L, // 超时控制
    userActionFeatureProvider1: UserActionFeatureProvider? = null,
) : IRecommendSpotProvider {

    open val userActionFeatureProvider: UserActionFeatureProvider? = userActionFeatureProvider1

    override fun queryRecommendSpots(latLng: LatLng?): List<RecommendSpotInfo>? {
        // A latitude or longitude of exactly 0.0 is treated as no fix, so no request is made.
        if (latLng == null || latLng.latitude == 0.0 || latLng.longitude == 0.0) {
            return null
        }

        var response: List<RecommendSpotInfo>? = null
        val cdLatch = CountDownLatch(1)

        val job = scope.launch {
            val query = HLSmartRecommendPointQuery().apply {
                radius = this@SmartRecommendSpotProvider.radius
                setPoint(HLLatLonPoint(latLng.latitude, latLng.longitude))
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                // Kotlin's toString on a null receiver yields the text "null", so a missing
                // provider or feature is sent as that string, not omitted.
                userActionFeature = userActionFeatureProvider?.getUserActionFeature().toString()
                // 获取userGuid
                val userInfo =
                    UserServiceLocator.getUserService()?.accountService?.userInfoRemoteService?.getUserGuid()
                userGuid = userInfo?.toString().orEmpty()
            }
            val res = HLMapLbsManager.getSmartRecommendPoint(context, query)
            // Keeps at most maxCount leading points: with maxCount 3, five points give three items
            // and two points give two; an empty list becomes null rather than an empty list.
            response =
                if (res.recommendPoints.isEmpty()) null else
                    (0 until min(res.recommendPoints.size, maxCount)).map { i ->
                        val point = res.recommendPoints[i]
                        RecommendSpotInfo().apply {
                            title = point.name
                            location = LatLng(
                                point.lat,
                                point.lon
                            )
                            // toInt drops any fraction, so 12.9 becomes 12.
                            this.distance = point.distance.toInt()
                        }
                    }
            cdLatch.countDown()
        }

        try {
            // If the latch isn't released in time, the job is cancelled and the method returns
            // response as it stands, null unless the mapping already finished.
            if (!cdLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                job.cancel() // 超时取消请求
            }
        } catch (e: Exception) {
            job.cancel()
        }
        return response
    }

    /**
     * 用户行为特征提供者接口
     */
    interface UserActionFeatureProvider {
        fun getUserActionFeature(): String?
    }

    companion object {
        private val scope by lazy { CoroutineScope(Dispatchers.Main) }
    }
}
