package com.cytavel.platform.generated

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.userbundle.hybrid.UserHybridService
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.core.HybridServiceInflater
import com.dalbelio.hybrid.host.HybridActivityHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start's HLPlatformServiceLoader.initialize runs the generated registrations: pages reach
 * the pay and user services by their names, and the ThirdPay service answers its return address.
 */
@RunWith(RobolectricTestRunner::class)
class HLPlatformServiceInitTest {

    @Test
    fun theStartRegistersThePlatformServices() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        HLPlatformServiceLoader.initialize(page.application, true)

        assertTrue(HybridServiceInflater.getInstance().createHybridService("Pay") is HybridPayService)
        assertTrue(HybridServiceInflater.getInstance().createHybridService("business/user") is UserHybridService)

        val webView = WebView(page)
        HybridControl(page, HybridActivityHost(page), webView).callNative(
            "{\"classMap\":\"ThirdPay\",\"method\":\"getAliReturnUrl\",\"params\":\"{}\",\"callbackId\":\"cb2\"}")
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("returnUrl") && answer.contains("sign") && answer.contains("\"callbackId\":\"cb2\""))
    }
}
