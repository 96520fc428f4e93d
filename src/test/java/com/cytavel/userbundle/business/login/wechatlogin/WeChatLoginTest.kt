package com.cytavel.userbundle.business.login.wechatlogin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.utils.AppHolder
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.cytavel.wechatauth.config.AuthConfig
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
 * Logging in with the messenger account: the messenger page's login asks for the sign-in info and,
 * without the messenger app, falls back to the code login; a messenger account without a phone
 * binds the typed number, whose SMS code logs in with the messenger's token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class WeChatLoginTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.authInfo") { JSONObject().put("infoStr", "info") }
            .route("user.account.sendCodeV3") { JSONObject().put("ok", true) }
            .route("user.auth.appWechatLogin") { JSONObject().put("token", "tok-w").put("guid", "g-w") }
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
    fun withoutTheMessengerAppTheCodeLoginOpens() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.switchLoginStrategy(LoginStrategy.WE_CHAT)
        shadowOf(Looper.getMainLooper()).idle()
        val page = (login.supportFragmentManager
            .findFragmentByTag(WeChatQuickLoginFragment::class.java.name) as WeChatQuickLoginFragment).requireView()
        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.wechat_protocol_rl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.wechat_login_bt_ll).performClick()

        waitFor("the code login") {
            login.supportFragmentManager.findFragmentByTag(NormalLoginFragment::class.java.name)?.isAdded == true
        }
        assertTrue(backend.calls().any { it.plainBody?.contains("user.account.authInfo") == true })
    }

    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun withTheMessengerAppARefusedRequestFallsBackToTheCodeLogin() {
        // a messenger package whose signature is not the messenger's, so its SDK refuses the request
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = AuthConfig.wechatPackage
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(ByteArray(16)))
        })
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.switchLoginStrategy(LoginStrategy.WE_CHAT)
        shadowOf(Looper.getMainLooper()).idle()
        val page = (login.supportFragmentManager
            .findFragmentByTag(WeChatQuickLoginFragment::class.java.name) as WeChatQuickLoginFragment).requireView()
        Thread.sleep(600)
        page.findViewById<View>(R.id.wechat_protocol_rl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.wechat_login_bt_ll).performClick()

        waitFor("the code login") {
            login.supportFragmentManager.findFragmentByTag(NormalLoginFragment::class.java.name)?.isAdded == true
        }
    }

    @Test
    fun theBoundNumberLogsInWithTheMessengerToken() {
        val intent = Intent(app, ThirdBindPhoneActivity::class.java)
            .putExtra("wechatInfoToken", "wx-info").putExtra("from", 8)
        val bind = Robolectric.buildActivity(ThirdBindPhoneActivity::class.java, intent).setup().get()
        bind.findViewById<SplitNumberEditText>(R.id.mobile_phone_edt).setText("13800000000")
        bind.findViewById<View>(R.id.normal_bind_tv).performClick()

        var codePage: Intent? = null
        waitFor("the code page") {
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.className == VerificationCodeActivity::class.java.name) codePage = started
            codePage != null
        }
        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java, codePage).setup().get()
        verify.onInputFinished("1234")
        waitFor("the login") {
            app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-w") == true
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.auth.appWechatLogin") == true }.plainBody!!
        assertTrue(sent, sent.contains("wx-info") && sent.contains("1234") && sent.contains("13800000000"))
        assertEquals("13800000000", AccountManager.getInstance().getAccount().getMobile())
    }
}
