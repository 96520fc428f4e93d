package com.cytavel.userbundle.business.setting

import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The account and security page shows the account's phone number, masked, as the gateway gives
 * it, and its phone row opens the change-phone page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AccountAndSecurityTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.getInfo") { JSONObject().put("mobilePhone", "13812345678") }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheMaskedPhoneAndOpensChangePhone() {
        val page = Robolectric.buildActivity(AccountAndSecurityActivity::class.java).setup().get()
        val phone = page.findViewById<TextView>(R.id.setinfo_phone_tv)
        val end = System.currentTimeMillis() + 10_000
        while (phone.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("138****5678", phone.text.toString())

        page.findViewById<android.view.View>(R.id.set_info_phone_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ChangeMobileActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
