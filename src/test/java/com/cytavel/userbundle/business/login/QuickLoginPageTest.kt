package com.cytavel.userbundle.business.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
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

/**
 * One-tap login with the carrier number: with a China Mobile SIM and its number cached, the login
 * page opens on the one-tap page showing the number; with the terms ticked, the carrier's token is
 * exchanged for a login and the account is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class QuickLoginPageTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("cytavel.auth.quickLanding") { JSONObject().put("token", "tok-q").put("guid", "g-q") }
            .start()
        LocalNetwork.start(app, backend)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("46000")
        InitDataHolder.platformMap["CMCC"] = object : QuickLoginPlatform(app, PlatformConfig("CMCC")) {
            override fun init(context: Context) {}
            override fun getPhoneInfo(listener: AuthListener<String>) {}
            override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {
                authListener.onSuccess("carrier-token")
            }
        }
        app.getSharedPreferences("sp_user_login_quick_login", Context.MODE_PRIVATE).edit()
            .putString("user_login_quick_login_phone", "138****0000").commit()
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        InitDataHolder.platformMap.remove("CMCC")
        app.getSharedPreferences("sp_user_login_quick_login", Context.MODE_PRIVATE).edit().clear().commit()
        app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theCarrierTokenLogsInFromTheOneTapPage() {
        val intent = Intent(app, LoginActivity::class.java).putExtra("isOpenQuickLogin", true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val page = (login.supportFragmentManager
            .findFragmentByTag(QuickLoginFragment::class.java.name) as QuickLoginFragment).requireView()
        assertEquals("138****0000", page.findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString())

        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.protocolRl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.loginTv).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-q") != true) {
            assertTrue("timed out waiting for the login", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = backend.calls().last { it.plainBody?.contains("cytavel.auth.quickLanding") == true }.plainBody!!
        assertTrue(sent, sent.contains("carrier-token") && sent.contains("\"cardNumType\":\"1\""))
    }

    @Test
    fun withoutTheCarrierSdkTheNumberLoginPageOpens() {
        val intent = Intent(app, LoginActivity::class.java).putExtra("isOpenQuickLogin", true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val page = (login.supportFragmentManager
            .findFragmentByTag(QuickLoginFragment::class.java.name) as QuickLoginFragment).requireView()
        // the carrier's SDK is gone by the time the user taps the one-tap login
        InitDataHolder.platformMap.remove("CMCC")

        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.protocolRl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.loginTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull("the number login page opens",
            login.supportFragmentManager.findFragmentByTag(NormalLoginFragment::class.java.name))
    }
}
