package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.EncryptUtil
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.etName
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.etPhone
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.tvConfirm
import org.json.JSONArray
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
import java.io.ByteArrayOutputStream
import java.security.KeyPair
import java.security.KeyPairGenerator
import javax.crypto.Cipher

/**
 * Emergency contacts: the page lists the saved ones; a new contact joins the list, which goes to the backend encrypted with the
 * configured key; a malformed phone is refused before anything is sent. One-key police call:
 * dials 110, saves the call for the order and sends the report. The safety-centre entry: the
 * native home (with its settings) before a trip, the web centre with the order during one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SecurityCenterPagesTest {

    private lateinit var backend: GatewayBackend
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("taxi.onlinecar.updateEmergencyContacts") { JSONObject() }
            .route("taxi.safe.saveCallPoliceInfo") { JSONObject() }
            .route("taxi.safe.pax.sendSms") { JSONObject() }
            .route("com.cytavel.ecosafe.soundAuth.submitStatus") { JSONObject() }
            .route("taxi.ecosafe.securityCenterTips") {
                JSONObject().put("ecsortSet", JSONObject().put("title", "安全设置")
                    .put("setList", JSONArray().put(JSONObject().put("type", 4).put("title", "行程录音"))))
            }
            // the contacts come as JSON text
            .route("taxi.onlinecar.getEmergencyContacts") {
                JSONArray().put(JSONObject().put("name", "Mum").put("phone", "13900000000")).toString()
            }
            .start()
        LocalNetwork.start(app, backend)
        EncryptUtil.publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
    }

    @After
    fun tearDown() {
        EncryptUtil.publicKey = null
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun enter(name: String, phone: String): AddEmergencyContactActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddEmergencyContactActivity::class.java)
            .putParcelableArrayListExtra("emergency_contacts", arrayListOf(EmergencyContact("Mum", "13900000000")))
        val activity = Robolectric.buildActivity(AddEmergencyContactActivity::class.java, intent).setup().get()
        activity.etName.setText(name)
        activity.etPhone.setText(phone)
        Thread.sleep(600) // the confirm button runs at most once per 500 ms
        activity.tvConfirm.performClick()
        return activity
    }

    private fun decrypt(text: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val data = Base64.decode(text, Base64.NO_WRAP)
        val out = ByteArrayOutputStream()
        for (offset in data.indices step 128) out.write(cipher.doFinal(data, offset, 128))
        return out.toString("UTF-8")
    }

    @Test
    fun contactsPageListsTheContacts() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterNavigator.startEmergencyContact(host, null)
        val page = Robolectric.buildActivity(EmergencyContactActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (page.findViewById<TextView>(R.id.tv_contact_name) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Mum", page.findViewById<TextView>(R.id.tv_contact_name).text.toString())
        assertEquals("13900000000", page.findViewById<TextView>(R.id.tv_contact_phone).text.toString())
    }

    @Test
    fun newContactIsSavedEncrypted() {
        val activity = enter("Dad", "13800000000")
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val sent = JSONObject(backend.calls().single { it.plainBody?.contains("updateEmergencyContacts") == true }.plainBody!!)
        val contacts = JSONArray(decrypt(sent.getString("contacts")))
        assertEquals(listOf("13900000000", "13800000000"), (0 until contacts.length()).map { contacts.getJSONObject(it).getString("phone") })
    }

    @Test
    fun aSaveTheBackendRefusedCanBeSentAgain() {
        var answers = 0
        backend.route("taxi.onlinecar.updateEmergencyContacts") {
            if (answers++ == 0) GatewayBackend.Failure(1001, "busy", null) else JSONObject()
        }
        val activity = enter("Dad", "13800000000")
        val deadline = System.currentTimeMillis() + 10_000
        while (answers == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        activity.tvConfirm.performClick()
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("updateEmergencyContacts") == true }.plainBody!!)
        val contacts = JSONArray(decrypt(sent.getString("contacts")))
        assertEquals(listOf("13900000000", "13800000000"), (0 until contacts.length()).map { contacts.getJSONObject(it).getString("phone") })
    }

    @Test
    fun malformedPhoneIsNotSent() {
        val activity = enter("Dad", "12800000000")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.calls().none { it.plainBody?.contains("updateEmergencyContacts") == true })
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun callPoliceDialsAndReports() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val intent = Intent(app, SCOneKeyCallPoliceActivity::class.java).putExtra("orderGuid", "o1").putExtra("userType", 1)
        val activity = Robolectric.buildActivity(SCOneKeyCallPoliceActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tvCallPolice).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:110", dial.dataString)
        val deadline = System.currentTimeMillis() + 10_000
        fun sent(action: String) = backend.calls().any { it.plainBody?.contains(action) == true }
        while (!(sent("saveCallPoliceInfo") && sent("pax.sendSms")) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(sent("saveCallPoliceInfo") && sent("pax.sendSms"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun journeyEntryOpensHomeBeforeTripAndWebCentreDuringOne() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterNavigator.startJourneyPage(host, 1, 44)
        val home = shadowOf(host).nextStartedActivity
        assertEquals(SCBeforeJourneyMainActivity::class.java.name, home.component?.className)
        // the home shows its title and the settings the backend lists
        val homePage = Robolectric.buildActivity(SCBeforeJourneyMainActivity::class.java, home).setup().get()
        val settings = homePage.findViewById<RecyclerView>(R.id.rvSettings)
        val deadline = System.currentTimeMillis() + 10_000
        while ((settings.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("安全设置", homePage.findViewById<TextView>(R.id.tvSettingsTitle).text.toString())
        assertEquals(1, settings.adapter!!.itemCount)
        assertTrue(homePage.findViewById<View>(R.id.tvToolTitle).height > 0)
        SecurityCenterNavigator.startJourneyPage(host, 1, 44, orderGuid = "o1")
        val web = shadowOf(host).nextStartedActivity
        assertEquals(SCWebViewActivity::class.java.name, web.component?.className)
        assertEquals("o1", web.getStringExtra("orderGuid"))
        assertTrue(web.dataString.orEmpty().contains("safeCenter") || web.extras.toString().contains("safeCenter"))
    }
}
