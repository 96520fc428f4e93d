package com.cytavel.userbundle.business.ThirdAuth

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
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
 * Authorising a partner: confirming on the authorisation page records the grant for the partner's
 * platform (its redirect address sent encoded) and tells the partner's page the result; cancelling
 * tells it the grant was cancelled without asking the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ThirdAuthTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.thirdAuthSave") { JSONObject().put("encryptUserInformation", "enc-1") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun open(): UserThirdAuthActivity {
        val intent = Intent(app, UserThirdAuthActivity::class.java)
            .putExtra(UserThirdAuthActivity.platformKey, "7")
            .putExtra(UserThirdAuthActivity.thirdNameKey, "Partner")
            .putStringArrayListExtra(UserThirdAuthActivity.authScopeKey, arrayListOf("phone number"))
            .putExtra(UserThirdAuthActivity.redirectUrlKey, "https://partner.example/back?a=1")
        return Robolectric.buildActivity(UserThirdAuthActivity::class.java, intent).setup().get()
    }

    private fun results() = shadowOf(app).broadcastIntents.filter { it.action == "com.cytavel.third.auth.result" }

    @Test
    fun confirmingRecordsTheGrantAndTellsThePartner() {
        open().findViewById<View>(R.id.authOkTv).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (results().isEmpty()) {
            assertTrue("timed out waiting for the grant", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(0, results().last().getIntExtra("code", -9))
        assertEquals("enc-1", results().last().getStringExtra("encryptUserInformation"))
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("thirdAuthSave") == true }.plainBody!!)
        assertEquals("7", sent.getString("platform"))
        assertEquals("https%3A%2F%2Fpartner.example%2Fback%3Fa%3D1", sent.getString("redirectUrl"))
    }

    @Test
    fun cancellingTellsThePartnerWithoutAskingTheServer() {
        open().findViewById<View>(R.id.authCancelTv).performClick()
        assertEquals(1, results().last().getIntExtra("code", -9))
        assertTrue(backend.calls().none { it.plainBody?.contains("thirdAuthSave") == true })
    }
}
