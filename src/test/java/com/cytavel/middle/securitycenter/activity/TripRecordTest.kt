package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordService
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Trip recording: the consent page sends the ticked consent with the microphone held and closes
 * with "authorised and opened"; the record page's switch, with consent given, saves the setting
 * and starts the recording service for the running trip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class TripRecordTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.cytavel.ecosafe.soundAuth.submitStatus") { true }
            .route("com.cytavel.ecosafe.soundAuth.popUp") { JSONObject().put("pageTitle", "Recording").put("soundOpenStatus", "0") }
            .route("com.cytavel.ecosafe.soundAuth.getStatus") { JSONObject().put("soundAuthStatus", "1").put("soundConfigStatus", "0") }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun submitted() = backend.calls().filter { it.plainBody?.contains("soundAuth.submitStatus") == true }

    @Test
    fun tickedConsentIsSentAndThePageClosesAuthorised() {
        val scene = RecordAuthResult(pageTitle = "Recording", visible = true,
            buttons = listOf(ButtonInfo("2", "Agree and open"), ButtonInfo("3", "Only agree")))
        val intent = Intent(app, SCRecordAuthActivity::class.java).putExtra("recordSceneInfo", scene)
            .putExtra("orderGuid", "o1").putExtra("sceneNo", "1001").putExtra("userType", 1)
        val page = Robolectric.buildActivity(SCRecordAuthActivity::class.java, intent).setup().get()
        page.findViewById<ImageView>(R.id.ivChooseCar).performClick()
        page.findViewById<TextView>(R.id.record_auth_confirm).performClick()
        waitFor { page.isFinishing }

        val sent = JSONObject(submitted().single().plainBody!!)
        assertEquals("o1" to "1", sent.getString("paxJourneyGuid") to sent.getString("soundConfigStatus"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(2, shadowOf(page).resultIntent.getIntExtra("resultAuth", -1))
    }

    @Test
    fun switchingRecordingOnSavesItAndStartsTheRecorder() {
        val intent = Intent(app, SCTripRecordDetailsActivity::class.java)
            .putExtra("orderGuid", "o1").putExtra("userType", 1).putExtra("orderStatus", 50)
        val page = Robolectric.buildActivity(SCTripRecordDetailsActivity::class.java, intent).setup().get()
        waitFor { backend.calls().any { it.plainBody?.contains("soundAuth.popUp") == true } }

        page.findViewById<SwitchButton>(R.id.record_detail_switch).isChecked = true
        waitFor { shadowOf(app).peekNextStartedService() != null && submitted().isNotEmpty() }

        assertEquals("1", JSONObject(submitted().single().plainBody!!).getString("soundConfigStatus"))
        val started = shadowOf(app).nextStartedService
        assertEquals(AudioRecordService::class.java.name, started.component?.className)
        assertEquals(AudioRecordService.ACTION_START, started.getIntExtra(AudioRecordService.RECORD_ACTION_KEY, -1))
    }
}
