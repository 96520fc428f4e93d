package com.cytavel.configcenterclient

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.configcenterclient.abtest.Tweak
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ConfigCenterManagerTest {

    private lateinit var backend: GatewayBackend

    private fun item(key: String, type: String, value: String) = JSONObject()
        .put("keyCode", key).put("keyType", type).put("keyValue", value).put("actionCode", "insert")

    @Before
    fun setUp() {
        // an earlier start may have applied its own configuration: begin from a fresh manager and updater
        ConfigCenterManager.reset()
        ModuleConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // the stand-in answers each requested module from the request's module list
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.mobileconfig.getConfig") { request ->
            val modules = JSONObject()
            val asked = request.getJSONArray("modules")
            for (i in 0 until asked.length()) {
                val code = asked.getJSONObject(i).getString("moduleCode")
                val items = when (code) {
                    "home" -> JSONArray().put(item("showBanner", "boolean", "true"))
                        .put(item("title", "string", "Hello"))
                        .put(item("radius", "number", "2.5"))
                    "bump" -> JSONArray()
                    "broken" -> JSONArray().put(JSONObject.NULL)
                    else -> JSONArray().put(item("newHome", "ab", JSONObject().put("state", "1").toString()))
                }
                modules.put(code, JSONObject().put("moduleCode", code).put("appVersion", "1.0")
                    .put("dataVersion", 3).put("data", items))
            }
            // "unchanged": answered with code 0 and no data, as when no requested module changed
            modules.takeUnless { it.has("unchanged") }
        }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        ConfigCenterManager.reset()
    }

    @Test
    fun fetchesModulesAndServesTypedTweaks() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply {
            encryptEnabled = false
            baseUrl = backend.url() + "/api"
            cacheEnabled = false
        })
        ConfigCenterManager.init(app)
        val manager = ConfigCenterManager.getInstance()
        val updated = CountDownLatch(2)
        listOf("home", "abTest").forEach { module ->
            manager.addModuleListener(module, object : ModuleConfigListener {
                override fun onSuccess() = updated.countDown()
                override fun onFailure() {}
            })
        }

        manager.applyConfiguration(
            ConfigCenterConfig(
                retrofit = NetworkManager.createRetrofit(null),
                conditionMatchers = emptyList(),
                clientInfo = ClientInfo("rover", "android", "1.0", "uuid-1", arrayOf("home", "abTest")),
                configCenterUrl = backend.url() + "/config"
            )
        )

        assertTrue(updated.await(10, TimeUnit.SECONDS))
        val home = manager.getModuleConfig("home")
        assertEquals(true, home.getBoolean("showBanner", false))
        assertEquals("Hello", home.getString("title", null))
        assertEquals(2.5, home.getNumber("radius", 0)!!.toDouble(), 0.0)
        val tweak = manager.getConfigTweaks().getBooleanTweak("newHome", false)
        assertTrue(tweak.value)
        assertEquals(Tweak.Reason.CONDITION_MATCH, tweak.reason)
    }

    /** Fetches [module] as the app does and waits for its listener; true on success, false on failure. */
    private fun fetch(module: String): Boolean? {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply {
            encryptEnabled = false
            baseUrl = backend.url() + "/api"
            cacheEnabled = false
        })
        ConfigCenterManager.init(app)
        val manager = ConfigCenterManager.getInstance()
        manager.applyConfiguration(
            ConfigCenterConfig(
                retrofit = NetworkManager.createRetrofit(null),
                conditionMatchers = emptyList(),
                clientInfo = ClientInfo("rover", "android", "1.0", "uuid-1", arrayOf(module)),
                configCenterUrl = backend.url() + "/config"
            )
        )
        // added once the configuration is applied: before it, a listener hears onFailure at once
        val result = ArrayBlockingQueue<Boolean>(1)
        manager.addModuleListener(module, object : ModuleConfigListener {
            override fun onSuccess() { result.offer(true) }
            override fun onFailure() { result.offer(false) }
        })
        return result.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun storesTheModuleVersionWhenNoItemChanged() {
        assertEquals(true, fetch("bump"))
        val stored = ConfigCenterManager.getInstance().repository.getAllModules().single { it.moduleCode == "bump" }
        assertEquals(3, stored.dataVersion)
    }

    @Test
    fun answerWithoutDataEndsTheUpdate() {
        assertEquals(true, fetch("unchanged"))
    }

    @Test
    fun tellsTheListenerWhenTheModuleCannotBeStored() {
        assertEquals(false, fetch("broken"))
    }
}
