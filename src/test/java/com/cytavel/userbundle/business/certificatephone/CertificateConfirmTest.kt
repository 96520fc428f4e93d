package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * Confirming the fields recognised on the ID-card photos: the page sends the two photos' addresses
 * with the name, number and validity shown, and closes with OK once accepted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CertificateConfirmTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // ButterKnife lets one click through per main-looper turn (a static gate that a posted
        // runnable opens again); a test before this one whose looper turn never ran after its
        // click (e.g. DepositPaySuccessTest) leaves it shut, and the confirm click is dropped.
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.idPhoto.confirm") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theRecognisedFieldsAreConfirmed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CertificateResultReconfirmActivity.start(host, "https://img.test/front", "https://img.test/back",
            "Zhang San", "11010119900101123x", "2030.01.01")
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(CertificateResultReconfirmActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.confirm_submit_tv).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (!page.isFinishing) {
            assertTrue("timed out waiting for the confirmation", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val sent = backend.calls().last { it.plainBody?.contains("user.idPhoto.confirm") == true }.plainBody!!.replace("\\/", "/")
        assertTrue(sent, sent.contains("\"prosIdPhoto\":\"https://img.test/front\"") && sent.contains("Zhang San")
            && sent.contains("11010119900101123X") && sent.contains("2030.01.01"))
    }
}
