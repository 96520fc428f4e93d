package com.cytavel.userbundle.business.setting

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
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
 * The account and security page shows the account's phone number, masked, as the gateway gives
 * it, and its phone row opens the change-phone page, whose new number gets a code and goes with the
 * typed code to the bind (here answered "wrong code").
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AccountAndSecurityTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.getInfo") { JSONObject().put("mobilePhone", "13812345678") }
            .route("user.account.bindMobile") { GatewayBackend.Failure(107, "wrong code", null) }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheMaskedPhoneAndChangesIt() {
        val page = Robolectric.buildActivity(AccountAndSecurityActivity::class.java).setup().get()
        val phone = page.findViewById<TextView>(R.id.setinfo_phone_tv)
        val end = System.currentTimeMillis() + 10_000
        while (phone.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("138****5678", phone.text.toString())

        page.findViewById<android.view.View>(R.id.set_info_phone_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val change = Robolectric.buildActivity(ChangeMobileActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        change.findViewById<EditText>(R.id.change_mobile_phone).setText("13900002222")
        change.findViewById<android.view.View>(R.id.change_mobile_submit).performClick()
        val code = Robolectric.buildActivity(VoiceCodeActivity::class.java, shadowOf(change).nextStartedActivity).setup().get()
        for (id in listOf(R.id.first_et, R.id.second_et, R.id.third_et, R.id.forth_et)) code.findViewById<EditText>(id).setText("1")
        val sent = { backend.calls().mapNotNull { it.plainBody } }
        while (sent().none { "\"user.account.bindMobile\"" in it } && System.currentTimeMillis() < end + 10_000) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(sent().any { "\"user.account.sendVoiceCode\"" in it && "13900002222" in it })
        assertTrue(sent().any { "\"user.account.bindMobile\"" in it && "\"code\":\"1111\"" in it && "13900002222" in it })
    }
}
