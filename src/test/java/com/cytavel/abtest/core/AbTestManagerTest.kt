package com.cytavel.abtest.core

import android.app.Application
import android.os.Looper
import com.hello.rover.LocalNetwork
import org.robolectric.RuntimeEnvironment
import com.cytavel.abtest.core.config.AbConfig
import com.cytavel.abtest.core.config.AbDataCache
import com.cytavel.publicbundle.preference.PreferenceHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AbTestManagerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the stand-in assigns every user to version B of exp_home, echoing the request's app key
        backend = GatewayBackend("unusedStaticKey0") { it }.route("get.ab.batch.result") { request ->
            JSONArray().put(
                JSONObject().put("experimentId", "exp_home").put("versionId", "B")
                    .put("versionArgs", JSONObject().put("appKey", request.optString("appKey")))
                    .put("configVersion", "v1").put("cacheExpireTime", "3600")
            )
        }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun fetchesAssignmentsAndServesThemFromTheCache() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)

        AbTestManager.init(app, AbConfig().apply {
            environment = "local"
            dataCache = AbDataCache(appKey = "rover", token = "t0")
        })
        val cacheFile = File(app.filesDir, "com.cytavel.abtest.new.data")
        val deadline = System.currentTimeMillis() + 10_000
        while (!(cacheFile.exists() && cacheFile.readText().contains("exp_home")) &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val result = AbTestManager.getInstance().getABTestCacheResult(app, "exp_home", "A")
        assertEquals("B", result.versionId)
        assertEquals("rover", result.versionArgs!!["appKey"])
        assertEquals(1, result.dataType)
        assertTrue(backend.calls().any { it.plainBody?.contains("get.ab.batch.result") == true })

        // the experiments are asked for with this install's own device id, not one that every
        // install of the release shares
        val sent = JSONObject(backend.calls().first { it.plainBody?.contains("get.ab.batch.result") == true }.plainBody!!)
        assertEquals(PreferenceHelper.getInstance(app).getString("sp_app_ssid"), sent.optString("deviceId"))
    }
}
