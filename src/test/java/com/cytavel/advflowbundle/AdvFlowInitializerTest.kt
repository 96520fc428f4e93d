package com.cytavel.advflowbundle

import android.app.Application
import android.content.Context
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.config.AbConfig
import com.cytavel.abtest.core.config.AbDataCache
import com.cytavel.actionqueue.listener.ActionQueueListener
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.deviceinfo.oaid.OaidSdk
import com.cytavel.publicbundle.util.DeviceUtils2
import com.getui.gs.ias.core.GsConfig
import com.cytavel.router.Router
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AdvFlowInitializerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the Retrofits that earlier tests built keep their clients; this test builds its own
        HttpManager.getServices().clear()
        // and the once-a-day mark that an earlier start may have left in the cached preferences
        SPUtils.getInstance().remove("GeXiangUpload")
        // and the A/B manager that an earlier test set up on its own files and backend
        for ((field, value) in listOf("initialized" to false, "cache" to null)) {
            AbTestManager::class.java.getDeclaredField(field).apply { isAccessible = true }
                .set(AbTestManager.getInstance(), value)
        }
        // and the OAID SDK that an earlier start initialized (without its native library it never
        // answers again in this process), with the callbacks that earlier tests registered
        OaidSdk::class.java.getDeclaredField("sdkInited").apply { isAccessible = true }.setBoolean(null, false)
        (OaidManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(OaidManager) as MutableList<*>).clear()
        // the stand-in puts this install in group "B" of the GeTui experiment and takes the reports
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("get.ab.batch.result") {
                JSONArray().put(
                    JSONObject().put("experimentId", "202309141515314280").put("versionId", "B")
                        .put("configVersion", "v1").put("cacheExpireTime", "3600")
                )
            }
            .route("mars.advflow.getui.report") { JSONObject() }
            .start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun delayedStartUpActionReportsTheInstallChannelOnceADay() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        // the user has agreed to the privacy terms, so the OAID SDK may be asked
        app.getSharedPreferences(DeviceUtils2.SP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(DeviceUtils2.KEY_AGREE_PRIVACY, true).commit()
        LocalNetwork.start(app, backend)
        AbTestManager.init(app, AbConfig().apply {
            environment = "local"
            dataCache = AbDataCache(appKey = "rover", token = "t0")
        })
        // the experiment groups are cached once the stand-in answered
        val cacheFile = File(app.filesDir, "com.cytavel.abtest.new.data")
        waitFor { cacheFile.exists() && cacheFile.readText().contains("202309141515314280") }

        // the start-up action is found the way the delayed action queue finds it
        val action = Router.getServices(ActionQueueListener::class.java)
            .firstOrNull { it is AdvFlowInitializer }
        assertNotNull(action)
        action!!.asyncUpdateConfiguration(app)

        // two reports: one at once with placeholder ids, one when the OAID answers
        fun reports() = backend.calls().mapNotNull { it.plainBody }.filter { "mars.advflow.getui.report" in it }
        waitFor { reports().size == 2 }
        assertEquals(backend.calls().map { it.path + " " + it.plainBody }.toString(), 2, reports().size)
        assertTrue(reports().any { "\"gtUserId\":\"gtUserId\"" in it })
        assertTrue(reports().all { "\"ab\":\"B\"" in it })
        assertEquals("B", GsConfig.getInstallChannel())
        val uploadedAt = SPUtils.getInstance().getLong("GeXiangUpload", 0)
        assertTrue(uploadedAt > 0)

        // within a day the action does not report again
        val before = backend.calls().size
        action.asyncUpdateConfiguration(app)
        Thread.sleep(300)
        assertEquals(uploadedAt, SPUtils.getInstance().getLong("GeXiangUpload", 0))
        assertEquals(before, backend.calls().size)
    }
}
