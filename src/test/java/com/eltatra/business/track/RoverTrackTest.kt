package com.eltatra.business.track

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.track.widget.RoverTrackDetailViewPager
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend

/** Track detail: once the map is ready the track is loaded and its name, length and days are shown. */
@RunWith(RobolectricTestRunner::class)
class RoverTrackTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("rover.track.queryOptionByGuid") { request ->
            JSONObject().put("guid", request.optString("guid")).put("name", "West Lake loop")
                .put("trackSegmentList", JSONArray().put(JSONObject().put("guid", "s1").put("segmentDesc", "Day 1")))
        }

    @After
    fun resetSingletons() {
        backend.stop()
        GatewayConfig.getInstance().setUrl(BizTypeEnum.ROVER.bizType, null)
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().clear()
        RoverTrackActivity.setCurrentTrackItem(null)
    }

    /** Opens the track page for guid, signals its map loaded and waits for the track's name. */
    private fun openTrack(guid: String): RoverTrackActivity {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        HttpManager.getServices().clear()
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })

        RoverTrackActivity.start(app, RoverTrackItem().apply { this.guid = guid })
        val page = Robolectric.buildActivity(RoverTrackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val track = page.supportFragmentManager.findFragmentByTag("map-track-detail") as RoverTrackDetailFragment
        // the map engine's "loaded" signal, which a test has no renderer to give
        track.onMapReady()
        val name = page.findViewById<TextView>(R.id.track_name)
        val deadline = System.currentTimeMillis() + 10_000
        while (name.text.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return page
    }

    @Test
    fun readyMapLoadsTheTrackAndShowsItsNameAndDays() {
        val page = openTrack("t1")
        val name = page.findViewById<TextView>(R.id.track_name)
        assertEquals("West Lake loop", name.text.toString())
        // (a late call of an earlier test's page may land here too)
        assertTrue(backend.calls().any { JSONObject(it.plainBody ?: "{}").optString("guid") == "t1" })
        assertEquals(true, page.findViewById<TextView>(R.id.track_time).text.startsWith("1天"))
        // the overview page of the pager lists the track's days
        val overview = page.findViewById<RoverTrackDetailViewPager>(R.id.rover_track_detail_view_pager).getChildAt(0)
        assertEquals(View.VISIBLE, overview.visibility)
        assertEquals("Day 1", overview.findViewById<TextView>(R.id.track_simple_name).text.toString())
        // the locate-self button before any location fix leaves the page as it is
        page.findViewById<View>(R.id.rover_map_self_icon).performClick()
        assertEquals("West Lake loop", name.text.toString())
    }

    @Test
    fun aTrackPointWithoutAPictureStillGetsItsMarkerOnTheMap() {
        backend.route("rover.track.queryOptionByGuid") { request ->
            JSONObject().put("guid", request.optString("guid")).put("name", "Tea hills walk")
                .put("trackSegmentList", JSONArray().put(JSONObject().put("guid", "s2").put("segmentDesc", "Day 1")
                    .put("trackPointRelationList", JSONArray().put(JSONObject().put("guid", "r1").put("operationPoint",
                        JSONObject().put("guid", "tea-house-no-picture").put("title", "Tea house").put("lat", 30.25).put("lon", 120.12))))))
        }
        val page = openTrack("t2")
        val track = page.supportFragmentManager.findFragmentByTag("map-track-detail") as RoverTrackDetailFragment
        val name = page.findViewById<TextView>(R.id.track_name)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tea hills walk", name.text.toString())
        // the point has no picture to load, and its marker is drawn all the same
        assertEquals(listOf("tea-house-no-picture"), track.markerOptions.map { it.title })
    }
}
