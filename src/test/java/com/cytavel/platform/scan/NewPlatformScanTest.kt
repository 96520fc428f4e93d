package com.cytavel.platform.scan

import android.app.Application
import android.os.Looper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.scan.kernal.ScanConfig
import com.cytavel.platform.scan.kernal.ScanLauncher
import com.cytavel.platform.scan.kernal.task.ScanRegistry
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * The platform scan page: opened for a signed-in user it reports the scan event with the user's id;
 * a scanned code it can't route itself is resolved by the backend, whose link it opens and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NewPlatformScanTest {

    private lateinit var backend: GatewayBackend
    private var scanId: String? = null

    @After
    fun tearDown() {
        backend.stop()
        ScanRegistry.removeScanTask(scanId)
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what; calls " + backend.calls().map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun reportsTheScanThenOpensTheLinkTheBackendResolves() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        // as the start's DatabaseTask does on the main thread: the page sends its scan event from
        // an IO thread, where the location singleton could not be created (its handler needs a looper)
        LocationManager.getInstance().initLocationPrefs(app)
        ConfigCenterManager.init(app)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.sweep.mapping") { JSONObject().put("available", true).put("realValue", "https://m.scan.example/bike?id=1") }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)

        ScanLauncher.startManualScan(app, ScanConfig.ScanConfigBuilder().setCodes(arrayOf("n")).setSource("test").build())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NewPlatformScanActivity::class.java.name, intent.component!!.className)
        scanId = intent.getStringExtra("scan_id_k")
        val page = Robolectric.buildActivity(NewPlatformScanActivity::class.java, intent).setup().get()

        waitFor("scan event") { backend.calls().any { it.plainBody?.contains("event.platform.upload") == true } }
        val event = JSONObject(backend.calls().first { it.plainBody?.contains("event.platform.upload") == true }.plainBody!!)
        assertEquals("42", event.getString("userNewId"))

        page.onResult("HB-CODE-0001")
        waitFor("page closed") { page.isFinishing }
        assertTrue(backend.calls().any { it.plainBody?.contains("HB-CODE-0001") == true })
    }
}
