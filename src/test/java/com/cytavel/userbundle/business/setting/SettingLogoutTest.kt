package com.cytavel.userbundle.business.setting

import android.app.Application
import android.content.BroadcastReceiver
import android.os.Looper
import android.view.View
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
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
import standin.backend.GatewayBackend

/**
 * The settings page: logged in, it offers logout; logging out tells the gateway and clears the
 * stored session. Logged out, it offers none. Clearing the cache is sent to the app's own manifest receivers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SettingLogoutTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.exit") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun logoutTellsTheGatewayAndClearsTheSession() {
        AccountManager.getInstance().getUserDao().saveSession(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val logout = page.findViewById<View>(R.id.setting_logout)
        assertEquals(View.VISIBLE, logout.visibility)

        logout.performClick()
        waitFor { backend.calls().any { it.plainBody?.contains("user.account.exit") == true } &&
            AccountManager.getInstance().getUserDao().getToken().isNullOrEmpty() }
        assertTrue(backend.calls().any { it.plainBody?.contains("user.account.exit") == true })
        assertTrue(AccountManager.getInstance().getUserDao().getToken().isNullOrEmpty())

        // The command posts its finish (which opens the me tab through the router, not set up here)
        // right after it starts the cache clearing; once the clearing has been broadcast the post is
        // queued, and it ends unrun with this test instead of running in the next one's looper.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(app).broadcastIntents.toTypedArray().none { it.action == "com.cytavel.clear.cache" } &&
            System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }

    @Test
    fun clearCacheReachesTheManifestReceivers() {
        HelloCache.init(app, HelloCacheConfig.Builder().withVersion(1).build())
        app.getSharedPreferences("sp_hellob", 0).edit().putString("b", "1").commit()
        app.getSharedPreferences("sp_splash_launch", 0).edit().putString("s", "1").commit()
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        page.findViewById<View>(R.id.setting_clear_cache).performClick()
        fun sent() = shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.cytavel.clear.cache" }
        waitFor { sent() != null }

        // addressed to the app itself: at the manifest's targetSdk an implicit one reaches no manifest
        // receiver; the system hands it to each receiver the manifest declares for it
        assertEquals(app.packageName, sent()!!.`package`)
        val receivers = app.packageManager.queryBroadcastReceivers(sent()!!, 0)
        assertEquals(3, receivers.size)
        receivers.forEach {
            (Class.forName(it.activityInfo.name).newInstance() as BroadcastReceiver).onReceive(app, sent())
        }
        assertTrue(app.getSharedPreferences("sp_hellob", 0).all.isEmpty())
        assertTrue(app.getSharedPreferences("sp_splash_launch", 0).all.isEmpty())
    }

    @Test
    fun loggedOutThereIsNoLogout() {
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.setting_logout).visibility)
    }
}
