package com.cytavel.userbundle.business.login.allogin

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import com.alipay.sdk.app.PayTask
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertNull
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
 * Logging in with the wallet-app account: on the wallet-app login page, with the terms ticked, the
 * order string is asked for, the wallet app's grant code is exchanged for a login and the account
 * is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AliLoginTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.authInfo") { JSONObject().put("infoStr", "apiname=com.alipay.account.auth&app_id=1") }
            .route("user.account.aliEasyLogin") { JSONObject().put("token", "tok-a").put("guid", "g-a") }
            .start()
        LocalNetwork.start(app, backend)
        InitDataHolder.platformMap["ALIPAY"] = AliPayPlatform(app, PlatformConfig("ALIPAY"))
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "memo" to "",
            "result" to "success=\"true\"&result_code=\"200\"&auth_code=\"ali-code\""))
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        PayTask.setNextResultForTest(null)
        InitDataHolder.platformMap.remove("ALIPAY")
        app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theWalletAppGrantLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.switchLoginStrategy(LoginStrategy.ALI)
        shadowOf(Looper.getMainLooper()).idle()
        val page = (login.supportFragmentManager
            .findFragmentByTag(AlLoginFragment::class.java.name) as AlLoginFragment).requireView()
        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.al_protocol_rl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.al_login_bt_ll).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-a") != true) {
            assertTrue("timed out waiting for the login", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.account.aliEasyLogin") == true }.plainBody!!
        assertTrue(sent, sent.contains("ali-code"))
    }

    @Test
    fun aGrantedLoginIsNotTakenForAFailure() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.switchLoginStrategy(LoginStrategy.ALI)
        login.startAlipayLogin(false)
        val end = System.currentTimeMillis() + 10_000
        while (!login.isFinishing) {
            assertTrue("timed out waiting for the login", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // a failure would fall back to the code login page
        assertNull(login.supportFragmentManager.findFragmentByTag(NormalLoginFragment::class.java.name))
    }
}
