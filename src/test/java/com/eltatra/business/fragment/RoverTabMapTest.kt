package com.eltatra.business.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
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

/** The map tab: it shows its map, and the city button opens the city choice. */
@RunWith(RobolectricTestRunner::class)
class RoverTabMapTest {

    @After
    fun resetSingletons() {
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
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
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
    }
}
