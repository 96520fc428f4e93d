package com.cytavel.h5offline.prerequest

import android.os.Bundle
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.h5offline.OfflineManager
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.GatewayBackend

/** An H5 page's AJAX data fetched ahead (native values filled in) and kept for the page. */
@RunWith(RobolectricTestRunner::class)
class PreRequestManagerTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("hitch.station.passenger.conf") { JSONObject().put("stations", 3) }
        .start()
    private val savedClient = OfflineManager.client

    @After
    fun tearDown() {
        backend.stop()
        OfflineManager.client = savedClient
        PreRequestManager.responseCache.clear()
    }

    @Test
    fun prefetchesWithNativeValuesAndCachesTheAnswer() {
        OfflineManager.client = OkHttpClient()
        val app = RuntimeEnvironment.getApplication()
        val apiUrl = backend.url() + "/api?hitch.station.passenger.conf"
        val model = JSONObject()
            .put("url", apiUrl)
            .put("method", "POST")
            .put("header", JSONArray().put(JSONObject().put("key", "Content-Type").put("value", "application/json")).toString())
            .put("body", JSONObject().put("action", "hitch.station.passenger.conf")
                .put("version", "__native__/version").put("from", "h5").toString())
        val config = Bundle()
        config.putString("url", "https://h5.test/hitch/station?city=021")
        config.putString(PreRequestManager.PRE_REQUEST_CONFIG_KEY, JSONArray().put(model).toString())

        PreRequestManager.prefetchRequests(config, app)

        var cached: JSONObject? = null
        val deadline = System.currentTimeMillis() + 5000
        while (cached == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            cached = PreRequestManager.responseCache[apiUrl]
        }
        assertNotNull(cached)
        assertEquals("200", cached!!.getString("statusCode"))
        assertEquals(3, JSONObject(cached.getString("responseText")).getJSONObject("data").getInt("stations"))
        val sent = JSONObject(backend.calls()[0].plainBody)
        assertEquals(AppInfoUtils.getVersionName(app), sent.getString("version"))
        assertEquals("h5", sent.getString("from"))
    }
}
