package com.cytavel.platform.scan

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanLauncher
import com.cytavel.platform.scan.kernal.result.ResultConsumer
import com.cytavel.platform.scan.kernal.task.ScanRegistry
import com.cytavel.platform.scan.kernal.view.ScanLoadingView
import com.cytavel.platform.scan.kernal.view.ScanPageView
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/** Scan to unlock: a scanned code or a typed bike number reaches the caller that started the scan. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ScanUnlockTest {

    private var backend: GatewayBackend? = null
    private var scanId: String? = null
    private val got = mutableListOf<String>()

    private val consumer = object : ResultConsumer() {
        override fun consumeScan(directScan: Boolean, content: String?, codeType: String?,
                                 loadingView: ScanLoadingView?, isReset: Boolean) {
            got.add("scan $codeType=$content")
        }

        override fun consumeManual(directScan: Boolean, bikeNo: String?, type: Int,
                                   scanPageView: ScanPageView?, isAbnormal: Boolean, isReset: Boolean) {
            got.add("manual $type=$bikeNo")
        }
    }

    @After
    fun tearDown() {
        backend?.stop()
        ScanRegistry.removeScanTask(scanId)
    }

    @Test
    fun scannedBikeLinkReachesTheConsumerOfTheScan() {
        val app = RuntimeEnvironment.getApplication()
        ScanLauncher.startScanWithCallback(app, arrayOf("n"), "test", consumer)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OpenLockActivity::class.java.name, intent.component!!.className)
        scanId = intent.getStringExtra("scan_id_k")
        val page = Robolectric.buildActivity(OpenLockActivity::class.java, intent).setup().get()

        // what the camera's decoder hands the page
        page.onScanResult(0, "https://qr.scanlink.example/bike?n=8650012345")

        assertEquals(listOf("scan n=8650012345"), got)
    }

    @Test
    fun typedBikeNumberIsCheckedWithTheBackendThenUnlocks() {
        val app = RuntimeEnvironment.getApplication()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.ride.bikeInfo") { JSONObject().put("status", true).put("bikeType", 1) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend!!)
        ScanLauncher.startScanForResult(app, arrayOf("n"), 1, "test", "", false, consumer)
        scanId = shadowOf(app).nextStartedActivity.getStringExtra("scan_id_k")
        val page = Robolectric.buildActivity(PlatformManualActivity::class.java,
            android.content.Intent(app, PlatformManualActivity::class.java).putExtra("scan_id_k", scanId))
            .setup().get()

        page.findViewById<EditText>(R.id.inputEdit).setText("8650012345")
        val open = page.findViewById<TextView>(R.id.openLockTv)
        val deadline = System.currentTimeMillis() + 10_000
        while (open.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(backend!!.calls().map { it.plainBody }.toString(), open.visibility == View.VISIBLE)
        open.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))

        assertEquals(listOf("manual 1=8650012345"), got)
    }

    @Test
    fun aFailedBikeNumberCheckTakesTheLoadingAway() {
        val app = RuntimeEnvironment.getApplication()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.ride.bikeInfo") { GatewayBackend.Failure(1, "查询失败", null) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend!!)
        val page = Robolectric.buildActivity(PlatformManualActivity::class.java).setup().get()

        page.findViewById<EditText>(R.id.inputEdit).setText("8650012345")
        val loading = ShadowDialog.getLatestDialog()
        val deadline = System.currentTimeMillis() + 5_000
        while (loading.isShowing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(backend!!.calls().isNotEmpty())
        assertFalse(loading.isShowing)
    }
}
