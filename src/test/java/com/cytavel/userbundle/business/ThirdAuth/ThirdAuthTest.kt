package com.cytavel.userbundle.business.ThirdAuth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthListenerAdapter
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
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
 * Authorising a partner: cancelling on the authorisation page tells the partner's page the grant
 * was cancelled without asking the server (confirming: UserPagesFromStartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ThirdAuthTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.thirdAuthSave") { JSONObject().put("encryptUserInformation", "enc-1") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun open(): UserThirdAuthActivity {
        val link = Uri.parse("hellorover://travelapp.example/user/thirdAuth?platform=7&thirdName=Partner&authScope=phone")
        return Robolectric.buildActivity(UserThirdAuthActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
    }

    private fun results() = shadowOf(app).broadcastIntents.filter { it.action == "com.cytavel.third.auth.result" }

    @Test
    fun cancellingTellsThePartnerWithoutAskingTheServer() {
        open().findViewById<View>(R.id.authCancelTv).performClick()
        assertEquals(1, results().last().getIntExtra("code", -9))
        assertTrue(backend.calls().none { it.plainBody?.contains("thirdAuthSave") == true })
    }

    @Test
    fun aLinkWithoutAPlatformClosesTheBridgePage() {
        val link = Uri.parse("hellorover://travelapp.example/user/thirdAuthBridge?redirectUrl=")
        val page = Robolectric.buildActivity(UserThirdAuthBridgeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aGrantedAuthorisationTellsTheListenerItFinished() {
        backend.route("user.account.thirdAuthInfo") { JSONObject() }
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getAccount().setUserInfo(user)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        var told: String? = null
        UserThirdAuthManager(page).authorizeByType(7, object : ThirdAuthListenerAdapter() {
            override fun onAuthFinished(code: Int?, message: String?) { told = "finished" }
            override fun onAuthFailed(code: Int?, message: String?) { told = "failed" }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (told == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("finished", told)
    }
}
