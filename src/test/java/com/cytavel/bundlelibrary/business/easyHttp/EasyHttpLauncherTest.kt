package com.cytavel.bundlelibrary.business.easyHttp

import android.app.Application
import android.os.Looper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.startup.AppContextHolder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** A call launched for a logged-in user, with the default login check, is sent and answered. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class EasyHttpLauncherTest {

    private lateinit var backend: GatewayBackend

    class NickNameRequest(url: String, action: String = "user.account.nickName") : EasyMustLoginApiRequest<String>(action, url) {
        override fun getDataClazz(): Class<String> = String::class.java
    }

    class PlainRequest(url: String) : EasyApiRequest<String>("user.account.refused", url) {
        override fun getDataClazz(): Class<String> = String::class.java
    }

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.account.nickName") { "Ann" }
            .route("user.account.refused") { GatewayBackend.Failure(1001, "refused", null) }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun loggedInUsersCallIsSentAndAnswered() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app) // as the start's DatabaseTask
        // as a code login keeps the user
        AccountManager.getInstance().getUserDao().setUserInfo(
            JSONObject().put("guid", "g-1").put("token", "t1").put("key", "k").put("ticket", "tk").toString())
        var nickName: String? = null
        var finished = false

        val command = launch(app, NickNameRequest(backend.url() + "/api")) {
            onSuccess { nickName = it }
            onFinally { finished = true }
        }
        assertFalse("the call was dropped before it was sent", finished)

        command.execute()
        val deadline = System.currentTimeMillis() + 10_000
        while (nickName == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Ann", nickName)
        val sent = JSONObject(backend.calls().last().plainBody)
        assertEquals("user.account.nickName", sent.getString("action"))
        assertEquals("t1", sent.getString("token"))
    }

    @Test
    fun refusedCallRunsTheFinallyCallback() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        AccountManager.getInstance().getUserDao().setUserInfo(
            JSONObject().put("guid", "g-1").put("token", "t1").put("key", "k").put("ticket", "tk").toString())
        var failure: Int? = null
        var finished = false

        launch(app, NickNameRequest(backend.url() + "/api", "user.account.refused")) {
            onFailure { code, _ -> failure = code }
            onFinally { finished = true }
        }.execute()
        val deadline = System.currentTimeMillis() + 10_000
        while (failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1001, failure)
        assertTrue("the finally callback did not run when the call ended", finished)
    }

    @Test
    fun refusedPresentedCallRunsTheFinallyCallback() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        AccountManager.getInstance().getUserDao().setUserInfo(
            JSONObject().put("guid", "g-1").put("token", "t1").put("key", "k").put("ticket", "tk").toString())
        var failure: Int? = null
        var finished = false

        launchPresented(app, PlainRequest(backend.url() + "/api")) {
            onFailure { code, _ -> failure = code }
            onFinally { finished = true }
        }.execute()
        val deadline = System.currentTimeMillis() + 10_000
        while (failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1001, failure)
        assertTrue("the finally callback did not run when the call ended", finished)
    }
}
