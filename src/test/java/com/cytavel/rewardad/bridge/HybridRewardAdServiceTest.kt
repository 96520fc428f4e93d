package com.cytavel.rewardad.bridge

import android.app.Application
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.rewardad.loader.AdCacheManager
import com.dalbelio.hybrid.HybridServiceManager
import com.dalbelio.hybrid.entity.HyCallEntity
import com.dalbelio.hybrid.host.HybridActivityHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * A page preloads a reward video once, at cold start: the ad server has none for the slot, so the
 * page hears of the failure; a second preload is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HybridRewardAdServiceTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("adx.ssp.show") { JSONObject().put("adm", JSONArray()) }
        .start()

    @After
    fun tearDown() {
        backend.stop()
        AdCacheManager.cacheEnabled = true
        AdCacheManager.loaded.set(false)
    }

    private fun answer(webView: WebView, callbackId: String): JSONObject? =
        shadowOf(webView).lastLoadedUrl?.removePrefix("javascript:callBack(")?.removeSuffix(")")
            ?.let { JSONObject(it) }?.takeIf { it.optString("callbackId") == callbackId }

    @Test
    fun preloadWithoutAdFailsAndOnlyTheFirstIsTried() {
        AdsStandInGateway.join(RuntimeEnvironment.getApplication(), backend)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = WebView(activity)
        val manager = HybridServiceManager(activity, HybridActivityHost(activity), webView)
        fun preload(callbackId: String) = manager.handle(HyCallEntity().apply {
            classMap = "cytavel/marketing/rewardVideo"
            method = "preloadRewardVideo"
            params = "{\"adUnitId\":\"u-reward\"}"
            this.callbackId = callbackId
        })

        preload("cb1")
        AdsStandInGateway.waitFor { answer(webView, "cb1") != null }
        val first = answer(webView, "cb1")!!
        assertEquals(-1, first.getInt("code"))
        assertEquals(1, first.getJSONObject("data").getInt("code"))
        assertEquals(true, backend.calls().any { it.plainBody?.contains("u-reward") == true })

        preload("cb2")
        AdsStandInGateway.waitFor { answer(webView, "cb2") != null }
        assertEquals("只允许冷启动时触发", answer(webView, "cb2")!!.getString("msg"))
    }
}
