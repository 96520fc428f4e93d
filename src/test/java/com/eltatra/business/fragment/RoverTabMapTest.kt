package com.eltatra.business.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.google.android.material.tabs.TabLayout
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend

/** The map tab: it shows its map, the city button opens the city choice, and a loaded map lists the filters. */
@RunWith(RobolectricTestRunner::class)
class RoverTabMapTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("rover.frontCity.queryFile") { GatewayBackend.Failure(1001, "no city file", null) }

    @After
    fun resetSingletons() {
        backend.stop()
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().clear()
    }

    @Test
    fun mapTabShowsItsMap_andTheCityButtonOpensTheCityChoice() {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        host.setTheme(R.style.AppTheme_NoTitleActivityNew)
        val container = FrameLayout(host).apply { id = R.id.rover_city_select_container }
        host.setContentView(container)

        val tab = RoverTabMapFragment()
        host.supportFragmentManager.beginTransaction().add(container.id, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(tab.aMap)

        host.findViewById<View>(R.id.ll_city_select_button).performClick()
        assertEquals(RoverCitySelectActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        // the map engine's "loaded" signal: when the city file can't be had, the tab still lists its filters
        tab.onMapLoaded()
        val filters = host.findViewById<TabLayout>(R.id.destinationTl)
        val deadline = System.currentTimeMillis() + 10_000
        while (filters.tabCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("全部", filters.getTabAt(0)?.customView?.findViewById<TextView>(R.id.rl_map_filter_text)?.text.toString())
    }
}
