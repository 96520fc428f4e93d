package com.cytavel.userbundle.business.login

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.utils.AppHolder
import com.cytavel.userbundle.widget.SplitNumberEditText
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
 * Logging in with the phone number and an SMS code: the login page opens on the code login, the
 * number (with the terms ticked) gets a code sent and the code page opened; the typed code logs in
 * and the account is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PhoneLoginTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.sendCodeV3") { JSONObject().put("ok", true) }
            .route("user.account.login") { JSONObject().put("token", "tok-1").put("guid", "g-1") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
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

    @Test
    fun backspaceAfterAGroupSpaceDeletesTheDigitBeforeIt() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = login.supportFragmentManager
            .findFragmentByTag(NormalLoginFragment::class.java.name) as NormalLoginFragment
        val phone = fragment.requireView().findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
        phone.setText("13812345678")
        assertEquals("138 1234 5678", phone.text.toString())
        // backspace with the cursor right after the first group space
        phone.text!!.delete(3, 4)
        assertEquals("1312345678", phone.splitText)
    }

    @Test
    fun theSmsCodeSentToTheNumberLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = login.supportFragmentManager
            .findFragmentByTag(NormalLoginFragment::class.java.name) as NormalLoginFragment
        val page = fragment.requireView()
        page.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("13800000000")
        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.protocolRl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.loginTv).performClick()

        var codePage: android.content.Intent? = null
        waitFor("the code page") {
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.className == VerificationCodeActivity::class.java.name) codePage = started
            codePage != null
        }
        assertEquals("13800000000", codePage!!.getStringExtra("phone"))
        assertTrue(backend.calls().any { it.plainBody?.contains("\"mobile\":\"13800000000\"") == true })

        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java, codePage).setup().get()
        verify.onInputFinished("1234")
        waitFor("the login") {
            app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-1") == true
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.account.login") == true }.plainBody!!
        assertTrue(sent, sent.contains("\"code\":\"1234\"") && sent.contains("13800000000"))
        assertEquals("13800000000", AccountManager.getInstance().getAccount().getMobile())
    }
}
