package com.cytavel.ads.jsservice

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.dalbelio.hybrid.HybridServiceManager
import com.dalbelio.hybrid.entity.HyCallEntity
import com.dalbelio.hybrid.host.HybridActivityHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page asks for an ad link with the device macros filled in, through the "MarketingExpose" service. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MarketingExposeHybridServiceTest {

    @Test
    fun pageGetsItsLinkWithTheMacrosFilled() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = WebView(activity)
        val manager = HybridServiceManager(activity, HybridActivityHost(activity), webView)
        manager.handle(HyCallEntity().apply {
            classMap = "MarketingExpose"
            method = "mobileAdReplacementWithLink"
            params = "{\"link\":\"https://track.example/c?os=__OS__&id=7\"}"
            callbackId = "cb1"
        })
        shadowOf(Looper.getMainLooper()).idle()

        val answer = JSONObject(shadowOf(webView).lastLoadedUrl.removePrefix("javascript:callBack(").removeSuffix(")"))
        assertEquals("cb1", answer.getString("callbackId"))
        assertEquals(0, answer.getInt("code"))
        assertEquals("https://track.example/c?os=0&id=7", answer.getJSONObject("data").getString("link"))
    }
}
