package com.cytavel.recommend.component

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.AoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.blankj.utilcode.util.Utils
import com.cytavel.startup.AppContextHolder
import com.amap.api.maps.CameraUpdateFactory
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.VehicleRecommendSpotController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Pick-up spots: when the map settles, the spots within the search radius of the pin are asked
 * for, drawn, and the pin snaps to one inside the area the pin is in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGeocodeSearch::class])
class HLRecommendSpotManagerTest {

    @After
    fun reset() = ShadowGeocodeSearch.reset()

    @Test
    fun settledPinGetsTheSpotsNearItAndSnapsToOne() {
        val app = RuntimeEnvironment.getApplication()
        // as the app's start makes it: the utility library's application
        Utils.init(app)
        AppContextHolder.with(app, true)
        ShadowGeocodeSearch.answer = RegeocodeAddress().apply {
            formatAddress = "West Campus, Xihu"
            pois = listOf(
                PoiItem("p1", LatLonPoint(30.2503, 120.1602), "North Gate", "").apply { distance = 35 },
                PoiItem("p2", LatLonPoint(30.2540, 120.1650), "Far Hall", "").apply { distance = 450 },
            )
            aois = listOf(AoiItem().apply { setId("a1"); setName("West Campus") })
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mapView = MapView(host).also { it.onCreate(null) }
        val manager = HLRecommendSpotManager(app, mapView.map, ComponentSpotOptions())
        val controller = VehicleRecommendSpotController(app, spotManager = manager)

        // the user drags the pin: the map settles on it
        val pin = CameraPosition(LatLng(30.25, 120.16), 17f, 0f, 0f)
        mapView.map.moveCamera(CameraUpdateFactory.newCameraPosition(pin))
        controller.onCameraChangeFinish(pin)
        val deadline = System.currentTimeMillis() + 10_000
        while (!controller.isAttached && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // asked around the pin, within the 100 m search radius: the far spot is left out
        val asked = ShadowGeocodeSearch.queries.first()
        assertEquals(30.25, asked.point.latitude, 1e-9)
        assertEquals(120.16, asked.point.longitude, 1e-9)
        assertEquals(listOf("North Gate"), manager.getRecommendSpotInfos()!!.map { it.title })
        // inside the area the pin snaps to the spot: it becomes the recommended pick-up point
        assertTrue(controller.isAttached)
        val snapped = controller.poiFromCallback as RecommendPoi
        assertTrue(snapped.recommend)
        assertEquals("North Gate", snapped.shortAddr)
        controller.destroy()
        manager.destroy()
        mapView.onDestroy()
    }
}
