package com.eltatra.business.fragment

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The user tab: it registers tab 3 ("rover_user"), and picking it shows the user page. */
@RunWith(RobolectricTestRunner::class)
class RoverUserTabTest {

    @After
    fun resetSingletons() {
        TabCenter.getInstance().removeTabByName("rover_user")
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
    }

    @Test
    fun pickingTheUserTabShowsTheUserPage() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme_NoTitleActivityNew)
        val container = FrameLayout(activity).apply { id = R.id.rover_city_select_container }
        activity.setContentView(container)

        val page = RoverUserFragment()
        page.registerTabBasicInfo(activity)
        page.registerPageTab(activity)
        val tab = TabCenter.getInstance().getTabByName("rover_user")
        assertEquals(3, tab.info.position)

        tab.getUncheckedView(activity, container.id)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is RoverUserFragment && it.isAdded })
    }
}
