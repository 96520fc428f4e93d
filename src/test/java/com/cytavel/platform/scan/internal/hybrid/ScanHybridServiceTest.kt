package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.webkit.WebView
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A page asks for a scan through "business/scan": the pure scan page opens for a result, and the
 * code it scans is handed back to the page's call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ScanHybridServiceTest {

    @Test
    fun theScannedCodeAnswersThePage() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(page)
        val control = HybridControl(page, HybridActivityHost(page), webView)
        control.callNative(JSONObject().put("classMap", "business/scan").put("method", "scanQRCode")
            .put("params", "{}").put("callbackId", "cb1").toString())
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals(PlatformPureScanActivity::class.java.name, request.intent.component!!.className)

        val scan = Robolectric.buildActivity(PlatformPureScanActivity::class.java, request.intent).setup().get()
        scan.onScanResult(0, "HB-8650012345")
        assertTrue(scan.isFinishing)
        control.handleOnActivityResult(request.requestCode, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("cb1") && answer.contains("HB-8650012345"))
    }
}
