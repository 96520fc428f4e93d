package com.eltatra.business.album.hybrid

import android.content.ComponentName
import android.util.Base64
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.middle.securitycenter.activity.AddEmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.etName
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.etPhone
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.tvConfirm
import org.json.JSONArray
import org.robolectric.shadows.ShadowSystemClock
import java.security.KeyPairGenerator
import java.time.Duration
import javax.crypto.Cipher
import android.content.Intent
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.dalbelio.hybrid.control.HybridControl
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.support.scope.activity.RoverWebActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Bridge calls of the module's web page, opened by a signed-in user from the map tab's AI entry. */
class RoverWebBridgesTest : ProgramHost() {

    private lateinit var web: RoverWebActivity

    private fun openWebPage(): HybridControl {
        val controller = launch()
        agreeConsent(controller)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        val home = controller.get()
        home.findViewById<View>(R.id.rover_citymap_aiall).performClick()
        web = Robolectric.buildActivity(RoverWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        return shadowOf(web.webFragment!!.webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    private fun HybridControl.call(service: String, method: String, params: JSONObject) {
        callNative(JSONObject().put("classMap", service).put("method", method).put("params", params.toString())
            .put("callbackId", method).toString())
        idle()
    }

    /** The page's intent goes through the manifest, as Android resolves it. */
    private fun resolved(intent: Intent): String? =
        RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    @Test
    fun jumpToAppMapOpensTheMapsDetail() {
        openWebPage().call("RoverDefault", "jumpToAppMap", JSONObject().put("mapId", "m9"))
        val opened = shadowOf(web).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, resolved(opened))
        val detail = Robolectric.buildActivity(RoverMapDetailActivity::class.java,
            Intent(opened).setComponent(ComponentName(web, RoverMapDetailActivity::class.java))).setup().get()
        idle()
        assertTrue(detail.findViewById<View>(R.id.rover_root_map).isShown)
        assertEquals("m9", opened.getStringExtra("mapID"))
    }

    @Test
    fun contextDataKeepsAPlainTextValue() {
        val bridge = openWebPage()
        bridge.call("context", "setData", JSONObject().put("key", "note").put("value", "hello world"))
        bridge.call("context", "getData", JSONObject().put("key", "note"))
        val answer = shadowOf(web.webFragment!!.webView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"data\":\"hello world\"") && answer.contains("getData"))
    }

    /** The safety centre encrypts the contacts with the key the configuration centre delivers. */
    @Test
    fun anEmergencyContactAddedInTheSafetyCentreIsSentEncrypted() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        backend.route("user.mobileconfig.getConfig") {
            JSONObject().put("Platform", JSONObject().put("moduleCode", "Platform").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "security_center_public_key").put("keyType", "string")
                    .put("keyValue", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)).put("actionCode", "insert"))))
        }.route("taxi.onlinecar.getEmergencyContacts") { JSONArray().put(JSONObject().put("name", "Mum").put("phone", "13900000000")).toString() }
            .route("taxi.onlinecar.updateEmergencyContacts") { JSONObject() }
        openWebPage().call("safeCenter", "openEmergencyContact", JSONObject())
        val contacts = Robolectric.buildActivity(EmergencyContactActivity::class.java, shadowOf(web).nextStartedActivity).setup().get()
        await { contacts.findViewById<RecyclerView>(R.id.rvContact).adapter!!.itemCount > 2 }
        // the list's footer row: "add a contact"
        val list = contacts.findViewById<RecyclerView>(R.id.rvContact)
        (list.getChildAt(list.childCount - 1) as ViewGroup).getChildAt(0).performClick()
        val add = Robolectric.buildActivity(AddEmergencyContactActivity::class.java,
            shadowOf(contacts).nextStartedActivityForResult.intent).setup().get()
        add.etName.setText("Dad")
        add.etPhone.setText("13800000000")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        add.tvConfirm.performClick()
        await { backend.calls().any { it.plainBody?.contains("updateEmergencyContacts") == true } }

        val sent = JSONObject(backend.calls().first { it.plainBody?.contains("updateEmergencyContacts") == true }.plainBody!!)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val data = Base64.decode(sent.getString("contacts"), Base64.NO_WRAP)
        val plain = (data.indices step 128).joinToString("") { String(cipher.doFinal(data, it, 128)) }
        val phones = JSONArray(plain).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("phone") } }
        assertEquals(listOf("13900000000", "13800000000"), phones)
    }

    @Test
    fun safeCenterWithoutATypeOpensTheAppsSafetyCentre() {
        openWebPage().call("safeCenter", "openSafeCenter", JSONObject())
        assertEquals(SCBeforeJourneyMainActivity::class.java.name, shadowOf(web).nextStartedActivity.component?.className)
    }
}
