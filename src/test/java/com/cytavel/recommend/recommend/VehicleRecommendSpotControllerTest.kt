package com.cytavel.recommend.recommend

import android.app.Application
import android.os.Looper
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VehicleRecommendSpotControllerTest {

    @Test
    fun attachedSpotSurvivesAFailedLoadAndItsStateIsReset() {
        // the address lookup answers the street for any point
        val controller = object : VehicleRecommendSpotController(RuntimeEnvironment.getApplication()) {
            override suspend fun queryRecommendPoi(latLng: RecommendLatLng): IRecommendPoi =
                RecommendPoi().apply { mapLat = latLng.lat; mapLon = latLng.lng; shortAddr = "West Street" }
        }
        controller.onCameraChangeFinish(CameraPosition(LatLng(30.25, 120.16), 17f, 0f, 0f))
        idle()
        assertEquals("West Street", controller.poiLiveData.value?.shortAddr)
        assertEquals(RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS, controller.status)

        // the pin snaps to a recommended spot
        controller.onSpotAttached(RecommendSpotInfo().apply { title = "North Gate"; location = LatLng(30.2501, 120.1601) })
        idle()
        val attached = controller.poiFromCallback as RecommendPoi
        assertTrue(attached.recommend)
        assertEquals("North Gate", attached.shortAddr)
        assertTrue(controller.isAttached)

        // 10000 is the request's success code: nothing changes
        controller.onError(10000, "ok")
        assertEquals(RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS, controller.status)

        // a failed load keeps the attached spot as the pick-up point, then drops the attachment
        controller.onError(500, "failed")
        idle()
        assertEquals("North Gate", controller.poiLiveData.value?.shortAddr)
        assertEquals(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL, controller.status)
        assertFalse(controller.isAttached)
        controller.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}
