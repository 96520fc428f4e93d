package com.cytavel.advertbundle.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.advertbundle.hybrid.callback.HybridCallback
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.dalbelio.hybrid.control.HybridControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The ad web view's JS bridge: the page's marketing tracking call ("MarketingUbtEvent") reaches the
 * host's callback, an exposure as success and a button click as failure, with the page's fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AdWebViewBridgeTest {

    @Test
    fun pageTrackingReachesTheHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HLPlatformServiceLoader.initialize(activity.application, true)
        val heard = mutableListOf<Pair<String, Map<String, String>>>()
        val webView = AdWebView(activity)
        webView.initHybrid(activity, object : HybridCallback {
            override fun onSuccess(params: HashMap<String, String>) { heard += "expose" to params }
            override fun onFailure(params: HashMap<String, String>) { heard += "click" to params }
        })
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        for (method in listOf("moduleExpose", "clickButton")) {
            bridge.callNative("""{"classMap":"MarketingUbtEvent","method":"marketingCallAPPUbt","params":""" +
                "\"{\\\"method\\\":\\\"$method\\\",\\\"extraBusinessInfo\\\":{\\\"activity_id\\\":\\\"a1\\\"}}\",\"callbackId\":\"cb\"}")
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("expose" to mapOf("activity_id" to "a1"), "click" to mapOf("activity_id" to "a1")), heard)
    }

    @Test
    fun pageTrackingWithoutBusinessInfoReachesTheHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HLPlatformServiceLoader.initialize(activity.application, true)
        val heard = mutableListOf<Pair<String, Map<String, String>>>()
        val webView = AdWebView(activity)
        webView.initHybrid(activity, object : HybridCallback {
            override fun onSuccess(params: HashMap<String, String>) { heard += "expose" to params }
            override fun onFailure(params: HashMap<String, String>) { heard += "click" to params }
        })
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        bridge.callNative("""{"classMap":"MarketingUbtEvent","method":"marketingCallAPPUbt","params":""" +
            "\"{\\\"method\\\":\\\"moduleExpose\\\",\\\"extraBusinessInfo\\\":{}}\",\"callbackId\":\"cb\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("expose" to emptyMap<String, String>()), heard)
    }

    @Test
    fun phoneLinkWithoutDialerIsHandled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).checkActivities(true)
        val webView = AdWebView(activity)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:10086"))
    }
}
