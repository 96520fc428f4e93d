package com.eltatra.business.map

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.amap.api.maps.MapView
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import standin.backend.GatewayBackend
import java.time.Duration

/** A theme map's detail: once the map is ready the map is loaded by its id, and its notes open from the page. */
@RunWith(RobolectricTestRunner::class)
class RoverMapDetailTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("user.subject.map.detail") { request ->
            JSONObject().put("mapId", request.optString("mapId")).put("name", "Tea hills")
                .put("operationDesc", "Green terraces").put("lat", 30.25).put("lon", 120.12).put("scaleNum", 12)
        }
        .route("user.subject.map.content.list") { JSONObject() }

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
        RoverMapNotesActivity.mapDetail = null
    }

    @Test
    fun readyMapLoadsTheThemeMap_andTheNotesButtonOpensItsNotes() {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        HttpManager.getServices().clear()
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })

        RoverMapDetailActivity.launch(app, "m7", RoverMapDetailActivity.TYPE_TOPIC)
        val controller = Robolectric.buildActivity(RoverMapDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = page.supportFragmentManager.findFragmentByTag("map-detail") as RoverMapDetailFragment
        assertNotNull(page.findViewById<MapView>(R.id.rover_root_map))
        assertNotNull(detail.aMap)

        // the map engine's "loaded" signal, which a test has no renderer to give
        detail.onMapLoaded()
        val deadline = System.currentTimeMillis() + 10_000
        while (backend.calls().none { it.plainBody!!.contains("user.subject.map.content.list") } &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tea hills", detail.mapData?.name)
        val asked = JSONObject(backend.calls().first { it.plainBody!!.contains("user.subject.map.detail") }.plainBody!!)
        assertEquals("m7", asked.getString("mapId"))

        // the notes button takes one tap per half second from the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        page.findViewById<View>(R.id.rover_map_notes).performClick()
        assertEquals(RoverMapNotesActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertEquals("Tea hills", RoverMapNotesActivity.mapDetail?.name)

        // the page rebuilt by the system, as on a turn of the screen, holds one detail, of the same map
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val details = controller.get().supportFragmentManager.fragments.filterIsInstance<RoverMapDetailFragment>()
        assertEquals(listOf("m7"), details.map { it.mapId })
    }
}
