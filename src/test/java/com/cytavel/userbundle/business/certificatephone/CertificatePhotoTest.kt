package com.cytavel.userbundle.business.certificatephone

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Photographing the ID card: a picture of each side chosen from the album is uploaded, the two
 * stored pictures are read by the recognition, and the recognised name, number and validity open
 * the page that confirms them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CertificatePhotoTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.getUserInfoDesensitization") {
                JSONObject().put("realName", "*San").put("personalId", "1101**********123X")
            }
            .route("user.account.upload") {
                JSONObject().put("url", "https://img.test/" + it.optInt("image") + "/" + it.optString("file").isNotEmpty())
            }
            .route("user.idPhoto.newOcr") {
                JSONObject().put("name", "Zhang San").put("idNumber", "11010119900101123X").put("idValidityDate", "2030.01.01")
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        ConfigCenterManager.reset()
        HttpManager.getServices().clear()
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A view with the id in any window shown (the page's and its popups'). */
    private fun findInWindows(id: Int): View? {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return roots.reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
    }

    /** Taps a side of the card, picks the album in the popup, and returns the picture as chosen. */
    private fun chooseFromAlbum(page: CertificatePhotoActivity, side: Int, picture: File) {
        page.findViewById<View>(side).performClick()
        var album: View? = null
        waitFor("the camera popup") { album = findInWindows(R.id.tv_photo); album != null }
        album!!.performClick()
        var pick: Intent? = null
        waitFor("the album") { pick = shadowOf(page).nextStartedActivityForResult?.intent; pick != null }
        assertEquals(Intent.ACTION_PICK, pick!!.action)
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePhotosAreRecognisedAndTheFieldsGoToConfirmation() {
        val front = File(app.cacheDir, "front.jpg").apply {
            parentFile?.mkdirs(); ImageIO.write(BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "jpg", this)
        }
        val back = File(app.cacheDir, "back.jpg").apply {
            ImageIO.write(BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "jpg", this)
        }
        val page = Robolectric.buildActivity(CertificatePhotoActivity::class.java).setup().get()
        waitFor("the identity on record") { backend.calls().any { it.plainBody?.contains("getUserInfoDesensitization") == true } }

        val submit = page.findViewById<TextView>(R.id.autonym_confirm_tv)
        chooseFromAlbum(page, R.id.id_card_people, front)
        assertTrue("submit waits for the other side", !submit.isEnabled)
        chooseFromAlbum(page, R.id.id_card_nation, back)
        assertTrue("both sides chosen", submit.isEnabled)
        submit.performClick()

        var confirm: Intent? = null
        waitFor("the confirmation page") {
            val started = shadowOf(page).nextStartedActivity
            if (started?.component?.className == CertificateResultReconfirmActivity::class.java.name) confirm = started
            confirm != null
        }
        assertEquals("Zhang San", confirm!!.getStringExtra("name"))
        assertEquals("11010119900101123X", confirm!!.getStringExtra("idNumber"))
        assertEquals("2030.01.01", confirm!!.getStringExtra("idValidityDate"))
        assertEquals("https://img.test/3/true", confirm!!.getStringExtra("frontCardUrl"))
        assertEquals("https://img.test/4/true", confirm!!.getStringExtra("backCardUrl"))
        val ocr = backend.calls().last { it.plainBody?.contains("user.idPhoto.newOcr") == true }.plainBody!!.replace("\\/", "/")
        assertNotNull(ocr)
        assertTrue(ocr, ocr.contains("https://img.test/3/true") && ocr.contains("https://img.test/4/true"))
    }
}
