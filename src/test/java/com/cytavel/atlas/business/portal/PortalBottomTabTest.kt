package com.cytavel.atlas.business.portal

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.cytavel.atlas.application.task.AdvertTask
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home portal builds its tabs from the registered home tabs; an intent that reaches the
 * running portal picks the tab its bottomTab extra names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PortalBottomTabTest {

    @Before
    @After
    fun reset() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        PortalPresenter2.sAppStarted = false
        PortalPresenter2.sInitDone = false
    }

    @After
    fun resetSingletons() {
        TabCenter.getInstance().tabs.map { it.info.tabType }.forEach { TabCenter.getInstance().removeTabByName(it) }
        TabCenter.getInstance().setSelectedTab(null)
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
    }

    @Test
    fun bottomTabExtraPicksTheTab() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        LocationManager.getInstance()
        AppContextHolder.with(app, false)
        ConfigCenterManager.init(app)
        AdvertTask("local").run()
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        PrivacyAgreementStore.setUserAgreedPrivacy(app)

        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = TabCenter.getInstance().tabs.map { it.info.tabType }
        assertTrue(tabs.toString(), "rover_user" in tabs)
        assertNotEquals("rover_user", TabCenter.getInstance().selectedTab?.info?.tabType)

        portal.newIntent(Intent(app, PortalActivity::class.java).putExtra("bottomTab", "rover_user"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rover_user", TabCenter.getInstance().selectedTab.info.tabType)
    }
}
