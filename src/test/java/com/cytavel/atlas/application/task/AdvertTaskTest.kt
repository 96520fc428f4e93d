package com.cytavel.atlas.application.task

import android.app.Application
import androidx.work.impl.WorkManagerImpl
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start's advert task sets up the advert SDK with the app and the host's login state. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AdvertTaskTest {

    @Before
    @After
    fun resetWorkManager() {
        // WorkManager keeps its instance in statics that outlive each test's application (an earlier
        // start may have set it up already)
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun runHandsTheAppToTheAdvertSdk() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        LocationManager.getInstance()
        AppContextHolder.with(app, false)
        // no one is logged in (an earlier test may have left a session in the account store)
        AccountManager.getInstance().getUserInfo().clearSession()

        AdvertTask("local").run()

        assertSame(app, AdvertSdk.application)
        assertSame(app, AdsUtil.app)
        assertFalse(AdvertSdk.isLoggedIn())
    }
}
