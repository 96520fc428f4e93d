package com.cytavel.atlas.business.portal

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.work.impl.WorkManagerImpl
import app.cytavel.executor.ExecutorManager
import com.cytavel.atlas.application.task.AdvertTask
import com.cytavel.atlas.business.portal.view.PetHomeTabView
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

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

    /** What the start sets up before the home page: network, location, config centre, ads, the consent. */
    private fun setUpAsTheStart() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        LocationManager.getInstance()
        AppContextHolder.with(app, false)
        ConfigCenterManager.init(app)
        AdvertTask("local").run()
        PrivacyAgreementStore.setUserAgreedPrivacy(app)
    }

    @Test
    fun splashWithoutAdSkipsToThePortal() {
        setUpAsTheStart()

        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0) is PetHomeTabView)
    }

    @Test
    fun homeShowsWithoutWaitingForItsStartupTask() {
        setUpAsTheStart()
        UbtTracker.getInstance().setEnabled(false)

        // the background pool is busy with other work, so the home's start-up task waits its turn
        val pool = ExecutorManager.getExecutor() as ThreadPoolExecutor
        val free = CountDownLatch(1)
        val busyTooLong = AtomicBoolean(false)
        repeat(pool.maximumPoolSize) {
            pool.execute { if (!free.await(30, TimeUnit.SECONDS)) busyTooLong.set(true) }
        }
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        assertFalse("the home waited for the pool", busyTooLong.get())
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is PetHomeTabView)

        // once the pool is free the start-up task runs and the home turns tracking on
        free.countDown()
        val deadline = System.currentTimeMillis() + 10_000
        while (!UbtTracker.getInstance().isEnabled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(UbtTracker.getInstance().isEnabled)
    }
}
