package com.eltatra.business.activity

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.android.Intents
import com.hello.rover.R
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoverScannerActivityTest {

    @Test
    fun withoutCameraPermission_theReasonIsShownFirst_andDecliningClosesTheScanner() {
        val activity = Robolectric.buildActivity(RoverScannerActivity::class.java).setup().get()

        val rationale = ShadowDialog.getLatestDialog()
        assertNotNull(rationale)
        rationale.findViewById<View>(R.id.pet_camera_cancel_button).performClick()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun withCameraPermission_scanningStartsAtOnce_andTheDecodedCodeIsHandedBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // a test has no beeper to sound a found code with
        val intent = RoverScannerActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra(Intents.Scan.BEEP_ENABLED, false)
        val activity = Robolectric.buildActivity(RoverScannerActivity::class.java, intent).setup().get()
        // no reason is asked for first
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pet_camera_cancel_button))

        // the camera's decoder hands its result to the callback the scan started
        val barcodeView = activity.findViewById<DecoratedBarcodeView>(R.id.dbScan).barcodeView
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(barcodeView) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(Result("https://rover.example/map?mapId=m7", null, null, BarcodeFormat.QR_CODE), null))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://rover.example/map?mapId=m7", shadowOf(activity).resultIntent.getStringExtra("SCAN_RESULT"))
    }

    @Test
    fun leavingTheScannerAndComingBack_opensTheCameraAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        @Suppress("DEPRECATION")
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val intent = RoverScannerActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra(Intents.Scan.BEEP_ENABLED, false)
        val scanner = Robolectric.buildActivity(RoverScannerActivity::class.java, intent).setup()
        val barcodeView = scanner.get().findViewById<DecoratedBarcodeView>(R.id.dbScan).barcodeView
        assertNotNull(barcodeView.cameraInstance)

        // the user switches to another app and back
        scanner.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(barcodeView.cameraInstance)
    }
}
