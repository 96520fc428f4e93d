package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.url.UrlUtils2
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserModuleTest {

    @Before
    @After
    fun reset() {
        BundleManager::class.java.getDeclaredField("bundle").apply { isAccessible = true }.set(BundleManager.getInstance(), null)
        UserModuleConfigHolder.setConfig(null)
    }

    @Test
    fun theModuleStartsWithTheAppsEnvAndLoginConfig() {
        val env = Bundle().apply {
            putString("envTag", "uat")
            putSerializable("userModuleInitConfig", UserModuleInitConfig(loginTrackSuffix = "hitch"))
        }
        UserModule().initialize(RuntimeEnvironment.getApplication(), env)

        assertEquals("hitch", UserModuleConfigHolder.getConfig()?.loginTrackSuffix)
        // the module's urls and gateway follow the env it was started with
        assertEquals("h/p/uat/x", UrlUtils2.buildPathUrl("h", "p", "x"))
        assertEquals("https://m.rideapp.example/ebike-h5/journey/detail/42?createTime=1000",
            JourneyUrlUtils.buildJourneyDetailUrl("42", 1000))
        assertEquals("https://uat-api.appserv-cn.example/api", BundleManager.getInstance().bundle.apiUrl)
    }
}
