package com.cytavel.h5offline.prerequest

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.h5offline.OfflineManager
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend
import java.lang.reflect.Proxy
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** An H5 page's AJAX data fetched ahead (native values filled in) and kept for the page. */
@RunWith(RobolectricTestRunner::class)
class PreRequestManagerTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("hitch.station.passenger.conf") { JSONObject().put("stations", 3) }
        .serve("/hitch/stations.txt") { "3 stations" }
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

    @Test
    fun aPageGetThroughTheAjaxBridgeIsAnswered() {
        val loaded = CopyOnWriteArrayList<String>()
        val webView = Proxy.newProxyInstance(IWebView::class.java.classLoader, arrayOf(IWebView::class.java)) { _, method, args ->
            if (method.name == "loadUrl") loaded.add(args[0] as String)
            null
        } as IWebView
        val model = JSONObject().put("cache_key", "stations").put("xhrId", "x-1")
            .put("url", backend.url() + "/hitch/stations.txt").put("method", "GET").put("body", "").put("headers", "{}")

        PhAjaxRequester().proxyRequest(JsCallProto(model.toString(), "1"), webView)

        val deadline = System.currentTimeMillis() + 5000
        while (loaded.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the browser decodes the javascript: URL before it runs it
        val script = Uri.decode(loaded.single())
        val reply = JSONObject(script.substringAfter("hb_hitch_ajax_callback(").substringBeforeLast(");"))
        assertEquals("x-1", reply.getString("xhrId"))
        assertEquals("3 stations", reply.getString("responseText"))
    }

    @Test
    fun aFetchThatHitsTheCacheGetsTheReplyUnderItsFetchId() {
        val apiUrl = "https://h5.test/api?hitch.station.passenger.conf"
        PreRequestManager.responseCache[apiUrl] = JSONObject().put("statusCode", "200")
            .put("responseText", "{\"stations\":3}").put("responseHeaders", "").put("error", "")
        val loaded = ArrayList<String>()
        val webView = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWebView::class.java)) { _, method, args ->
            when (method.name) {
                "loadUrl" -> { loaded.add(args!![0] as String); null }
                "getUrl" -> "https://h5.test/hitch/station?city=021"
                else -> null
            }
        } as IWebView
        val model = JSONObject().put("fetchId", "f7").put("url", apiUrl).put("method", "POST")

        PreRequestHandler().handleJsCall(JsCallProto(model.toString(), "cb1"), webView)
        shadowOf(Looper.getMainLooper()).idle()

        val prefix = "javascript: window.hb_hitch_fetch_callback("
        assertEquals(1, loaded.size)
        assertTrue(loaded[0].startsWith(prefix))
        val reply = JSONObject(URLDecoder.decode(loaded[0].removePrefix(prefix).removeSuffix(");"), "UTF-8"))
        assertEquals("f7", reply.optString("fetchId"))
        assertEquals(3, JSONObject(reply.getString("responseText")).getInt("stations"))
    }
}
