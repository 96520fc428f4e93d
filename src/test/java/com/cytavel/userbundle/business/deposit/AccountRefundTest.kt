package com.cytavel.userbundle.business.deposit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity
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
 * The manual deposit refund step the refund page opens when the deposit cannot go back the way it
 * was paid: the account is sent with the refund reasons and the step answers OK (so the refund
 * page closes); with a field left empty nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AccountRefundTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.deposit.manRefund") { JSONObject() }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun open(name: String, account: String): AccountNumberActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountNumberActivity::class.java)
            .putStringArrayListExtra("reasonDesc", arrayListOf("Moving away"))
        val page = Robolectric.buildActivity(AccountNumberActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.account_number_name).setText(name)
        page.findViewById<EditText>(R.id.account_number_account).setText(account)
        page.findViewById<android.view.View>(R.id.account_number_submit).performClick()
        return page
    }

    @Test
    fun theAccountIsSentWithTheReasonsAndTheResultPageOpens() {
        val page = open("Li Lei", "6222000011112222")
        val deadline = System.currentTimeMillis() + 10_000
        while (!page.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val body = backend.calls().single().plainBody!!
        assertTrue(body.contains("6222000011112222") && body.contains("Li Lei") && body.contains("Moving away"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun nothingIsSentWhileAFieldIsEmpty() {
        val page = open("Li Lei", " ")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.calls().isEmpty())
        assertTrue(!page.isFinishing)
    }
}
