package com.cytavel.middle.securitycenter.birdge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.camera.CameraConfigManager
import com.cytavel.middle.securitycenter.horizontal.widget.CameraMaskAnimation
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.startup.AppContextHolder
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.hello.rover.R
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
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/**
 * The safety centre's web page asks the safeCenter bridge for the vehicle video certification: the
 * bridge opens the page for the car and closes the web page; the page records through the camera
 * page and, once a video comes back, offers to upload it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VehicleVideoCertTest {

    @Test
    fun bridgeOpensCertificationWhichRecordsThroughTheCameraPage() {
        // the registration the generated HLPlatformServiceInit makes for the bridge
        HLPlatformServiceLoader.put(HybridService::class.java,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge",
            "{\"name\":\"safeCenter\"}", SecurityCenterBridge::class.java)
        val web = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = "{\\\"plateNum\\\":\\\"ZJA12345\\\",\\\"videoConfig\\\":{\\\"vehiclePlaceholderPic\\\":\\\"\\\"}}"
        HybridControl(web, HybridActivityHost(web), WebView(web)).callNative(
            "{\"classMap\":\"safeCenter\",\"method\":\"openVehicleVideoAuthentication\",\"params\":\"$params\",\"callbackId\":\"c1\"}")
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(web).nextStartedActivity
        assertEquals(PrepareTakeVideoActivity::class.java.name, opened.component!!.className)
        assertEquals("ZJA12345", opened.getParcelableExtra<CarCertEntity>("carCert")!!.plateNum)
        assertTrue(web.isFinishing)

        val page = Robolectric.buildActivity(PrepareTakeVideoActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<LinearLayout>(R.id.btn_confirm).performClick()
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(TakeVideoActivity::class.java.name, camera.intent.component!!.className)
        assertTrue(camera.intent.getStringExtra("params")!!.contains("\"bizScene\":\"201\""))

        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("path", "/sdcard/cert.mp4"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.getString(R.string.sc_ocr_use_confirm_upload),
            page.findViewById<TextView>(R.id.tv_confirm).text.toString())
    }

    @Test
    fun shootingRequirementsWithAnUnclosedHighlightStillShow() {
        val car = CarCertEntity("ZJA12345", VideoConfig(camera_notice = "请拍摄<车头"))
        val intent = Intent(RuntimeEnvironment.getApplication(), PrepareTakeVideoActivity::class.java).putExtra("carCert", car)
        val page = Robolectric.buildActivity(PrepareTakeVideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请拍摄车头\n", page.findViewById<TextView>(R.id.iv_sub_msg).text.toString())
    }

    @Test
    fun plateRecordingPageOpensWithAGreaterThanSignBeforeTheHighlight() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true) // the page looks for a video cached for the user
        val car = CarCertEntity("ZJA12345", VideoConfig(shootTitle = "时长>=5秒，请拍摄<车头>"))
        val intent = Intent(app, CertVideoRecordActivity::class.java).putExtra("carCert", car)
        val page = Robolectric.buildActivity(CertVideoRecordActivity::class.java, intent).setup().get()
        assertEquals(page.getString(R.string.sc_cert_video_recorder_title_start) + page.getString(R.string.sc_cert_video_recorder_title_end),
            page.findViewById<TextView>(R.id.cert_title_txt).text.toString())
    }

    @Test
    fun cameraPageRecordsForTheShootingTimeItWasGiven() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mask = CameraMaskAnimation(page)
        var finished = false
        // as TakeVideoActivity sets the mask up with the page's shooting time, then starts recording
        mask.setRecordTime(10)
        mask.startAnimation { finished = true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(finished)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(finished)
    }

    @Test
    fun cameraPreviewTurnsByTheBackCameraSensor() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        val camera = Camera.open()
        CameraConfigManager().setCameraDisplayOrientation(page, camera)
        assertEquals(90, shadowOf(camera).displayOrientation)
    }
}
