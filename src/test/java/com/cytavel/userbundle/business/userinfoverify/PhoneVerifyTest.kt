package com.cytavel.userbundle.business.userinfoverify

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CheckResultHolder
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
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
 * Re-verifying the account by phone: the code typed on the page is checked for the number, the
 * account check that asked (AccountCheckFlow keeps its callback in CheckResultHolder) is told, and
 * the page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PhoneVerifyTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.validate.mobileCode") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        CheckResultHolder.clearResult()
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theRightCodeTellsTheCheckAndClosesThePage() {
        var checked = false
        CheckResultHolder.setResult(object : CheckPhoneCallback {
            override fun onCheckSuccess() { checked = true }
            override fun onExit() {}
        })
        val intent = Intent(app, UserPhoneVerifyActivity::class.java).putExtra("phone", "13800000000")
        val page = Robolectric.buildActivity(UserPhoneVerifyActivity::class.java, intent).setup().get()
        page.onInputFinished("1234")

        val end = System.currentTimeMillis() + 10_000
        while (!checked) {
            assertTrue("timed out waiting for the check", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(page.isFinishing)
        val sent = backend.calls().last { it.plainBody?.contains("user.validate.mobileCode") == true }.plainBody!!
        assertTrue(sent, sent.contains("13800000000") && sent.contains("1234"))
    }
}
