package com.cytavel.userbundle.business.account

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
 * The add bank card page shows the account holder the gateway gives; a card number shorter than
 * 16 digits is refused without a bind request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AddBankAccountTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private var holderGate = CountDownLatch(0)

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.withdraw.getRealName") { holderGate.await(10, TimeUnit.SECONDS); JSONObject().put("name", "Li Lei").put("idCard", "1101**********1234") }
            .route("com.alphapay.withdraw.submitBingCard") { JSONObject() }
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
    fun holderShownAndShortCardRefused() {
        val page = Robolectric.buildActivity(UserAddBankAccountActivity::class.java).setup().get()
        val name = awaitHolderName(page)
        assertEquals("Li Lei", name.text.toString())

        page.findViewById<EditText>(R.id.bankAccountEdit).setText("622202123456789")
        page.findViewById<TextView>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.calls().none { it.plainBody?.contains("submitBingCard") == true })
    }

    @Test
    fun aCardNumberTypedBeforeTheHolderLoadsCanBeSubmitted() {
        holderGate = CountDownLatch(1)
        val page = Robolectric.buildActivity(UserAddBankAccountActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.bankAccountEdit).setText("6222021234567890123")
        holderGate.countDown()
        val name = awaitHolderName(page)
        assertEquals("Li Lei", name.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.confirmBtn).isEnabled)
    }

    /** Waits (up to 10 s) for the page to show the account holder's name; gives the name view. */
    private fun awaitHolderName(page: UserAddBankAccountActivity): TextView {
        val name = page.findViewById<TextView>(R.id.userNameTv)
        val end = System.currentTimeMillis() + 10_000
        while (name.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return name
    }
}
