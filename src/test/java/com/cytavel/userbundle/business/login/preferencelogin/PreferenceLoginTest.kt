package com.cytavel.userbundle.business.login.preferencelogin

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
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
 * The last-used login: the page offers the last account's number with the way it last logged in
 * (the wallet app), and its button, with the terms ticked, starts that login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PreferenceLoginTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.authInfo") { JSONObject().put("infoStr", "") }
            .start()
        LocalNetwork.start(app, backend)
        AccountStorage.saveCurrentAccount(app, LoginInfo().apply { loginType = 2 },
            MineInfo().apply { mobilePhone = "138****0000" })
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        app.getSharedPreferences("sp_user_login_success_userinfo_list", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theLastAccountLogsInTheWayItLastDid() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.switchLoginStrategy(LoginStrategy.PREFERENCE)
        shadowOf(Looper.getMainLooper()).idle()
        val page = (login.supportFragmentManager
            .findFragmentByTag(PreferenceLoginFragment::class.java.name) as PreferenceLoginFragment).requireView()
        assertEquals("138****0000", page.findViewById<TextView>(R.id.user_preference_phone_tv).text.toString())

        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.preference_protocol_rl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.preference_login_bt_ll).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (backend.calls().none { it.plainBody?.contains("user.account.authInfo") == true }) {
            assertTrue("timed out waiting for the wallet-app login", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
