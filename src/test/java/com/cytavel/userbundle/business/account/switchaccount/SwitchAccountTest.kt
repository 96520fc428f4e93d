package com.cytavel.userbundle.business.account.switchaccount

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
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
 * Switching accounts: tapping a saved account has its token checked and, when still valid, that
 * account's session becomes the current one (then the page goes home through the router).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SwitchAccountTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    private fun clearRouter() {
        val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER")
        root.isAccessible = true
        root.set(null, null)
    }

    @Before
    fun setUp() {
        clearRouter()
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, RouterConfig().apply {
            appInfo = object : AppInfo2 {
                override fun getScheme() = "hellorover"
                override fun getHost() = "travelapp.example"
            }
        })
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.auth.appCheckToken") { JSONObject().put("checkTokenResult", true) }
            .start()
        LocalNetwork.start(app, backend)
        AccountStorage.addAccount(app, LoginInfo().apply { guid = "g-b"; token = "tok-b" },
            MineInfo().apply { mobilePhone = "139****0000"; nickName = "B" })
    }

    @After
    fun tearDown() {
        clearRouter()
        backend.stop()
        HttpManager.getServices().clear()
        app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE).edit().clear().commit()
        app.getSharedPreferences("sp_user_login_success_userinfo_list", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aSavedAccountWithAValidTokenBecomesCurrent() {
        val page = Robolectric.buildActivity(SwitchAccountActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.user_switch_rv)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.getChildAt(0).findViewById<View>(R.id.user_switch_account_item_cl).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-b") != true) {
            assertTrue("timed out waiting for the switch", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.auth.appCheckToken") == true }.plainBody!!
        assertTrue(sent, sent.contains("tok-b"))
    }
}
