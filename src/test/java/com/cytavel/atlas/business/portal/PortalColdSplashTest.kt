package com.cytavel.atlas.business.portal

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.work.impl.WorkManagerImpl
import com.cytavel.atlas.application.task.AdvertTask
import com.cytavel.atlas.business.portal.view.PetHomeTabView
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The cold start shows the splash over the home page; with no ad to show it ends, is taken off
 * the page, and the home page is what remains.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PortalColdSplashTest {

    @Before
    @After
    fun resetWorkManager() {
        // the advert SDK sets up WorkManager, whose instance lives in statics across tests
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun splashWithoutAdSkipsToThePortal() {
        val app = RuntimeEnvironment.getApplication()
        // what the start sets up before the home page: network, location, config centre, ads
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        LocationManager.getInstance()
        AppContextHolder.with(app, false)
        ConfigCenterManager.init(app)
        AdvertTask("local").run()
        PrivacyAgreementStore.setUserAgreedPrivacy(app)

        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0) is PetHomeTabView)
    }
}
