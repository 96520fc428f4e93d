package com.cytavel.userbundle.business.userinfoverify

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.user.service.services.account.check.callback.CheckCallback
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.idcardverify.checkholder.IdCardCheckHolder
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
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
 * Re-verifying the account by the ID number's last digits: the server says whether they match,
 * the flow that asked is told (accepted or rejected) and the page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class IdCardVerifyTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private var match = "T"
    private val told = mutableListOf<String>()

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.validate.idCard") { JSONObject().put("isMatch", match) }
            .start()
        LocalNetwork.start(app, backend)
        IdCardCheckHolder.setCallback(object : CheckCallback {
            override fun onAccepted() { told.add("accepted") }
            override fun onRejected() { told.add("rejected") }
            override fun onExit() { told.add("exit") }
        })
    }

    @After
    fun tearDown() {
        IdCardCheckHolder.clearCallback()
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun enter(digits: String) {
        val intent = Intent(app, UserIdCardVerifyActivity::class.java).putExtra("name", "Zhang San")
        val page = Robolectric.buildActivity(UserIdCardVerifyActivity::class.java, intent).setup().get()
        page.onInputFinished(digits)
        val end = System.currentTimeMillis() + 10_000
        while (!page.isFinishing) {
            assertTrue("timed out waiting for the check", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(backend.calls().any { it.plainBody?.contains("\"personalId\":\"$digits\"") == true })
    }

    @Test
    fun matchingDigitsAreAccepted() {
        enter("002X")
        assertEquals(listOf("accepted"), told)
    }

    @Test
    fun digitsThatDoNotMatchAreRejected() {
        match = "N"
        enter("1234")
        assertEquals(listOf("rejected"), told)
    }
}
