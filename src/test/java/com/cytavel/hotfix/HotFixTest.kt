package com.cytavel.hotfix

import android.app.Application
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hotfix.core.HotFixConfig
import com.cytavel.hotfix.core.HotFixCore
import com.cytavel.hotfix.core.HotFixProps
import com.cytavel.hotfix.crash.AutoCleanStrategy
import com.cytavel.hotfix.server.HelloApiServer
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HotFixTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the stand-in patch server offers release r2 to a device on r1
        backend = GatewayBackend("unusedStaticKey0") { it }.route("hotfix.checkHotFix") { request ->
            JSONObject().put("releaseId", if (request.optString("releaseId") == "r1") "r2" else "")
                .put("patchMD5", "0123456789abcdef").put("patchVersion", "1.0.0.1")
                .put("downloadUrl", backend.url() + "/patch.apk")
        }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun fetchesThePatchAndCleansOutOneThatCrashes() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        ConfigCenterManager.init(app)
        val props = HotFixProps("1.0", "u1", "device1", "62", "rover", arrayOf("google"), "100")
        HotFixCore.start(app, HotFixConfig.HotFixConfigBuilder(true, props).withServerUrl(backend.url()).build())

        val patch = HelloApiServer.fetchPatchInfo("r1")!!
        assertEquals("r2", patch.releaseId)
        assertEquals("0123456789abcdef", patch.patchMD5)
        assertTrue(backend.calls().any { it.plainBody?.contains("\"channel\":\"rover\"") == true })

        // a linkage error cleans the patch at once; other crashes only when two come fast
        val strategy = AutoCleanStrategy()
        assertEquals(AutoCleanStrategy.RESULT_CLEANED_SECURITY, strategy.executeRule(app, NoClassDefFoundError("x")))
        assertEquals(AutoCleanStrategy.RESULT_NONE, strategy.executeRule(app, IllegalStateException("boom")))
        assertEquals(AutoCleanStrategy.RESULT_CLEANED_STARTUP, strategy.executeRule(app, IllegalStateException("boom")))
    }
}
