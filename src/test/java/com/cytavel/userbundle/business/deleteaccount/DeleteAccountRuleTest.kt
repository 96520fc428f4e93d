package com.cytavel.userbundle.business.deleteaccount

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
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
 * The deletion rules page: reading the rules checks the account, and a check the server blocks
 * lists its reasons on the reasons page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DeleteAccountRuleTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // ButterKnife's click gate is static; a click in an earlier test whose looper turn never ran leaves it shut
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.configs.apollo") { JSONObject().put("configs", JSONObject().put("userLogoffHint", "Orders must be settled")) }
            .route("user.account.deleteCheckInit") {
                GatewayBackend.Failure(3001, "blocked", JSONObject().put("interceptList",
                    JSONArray().put(JSONObject().put("code", 3008).put("msg", "A ride is unpaid"))))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun nextStarted(what: String, className: String): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.className == className) return started!!
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openRulesAndRead(): DeleteAccountRuleActivity {
        val page = Robolectric.buildActivity(DeleteAccountRuleActivity::class.java).setup().get()
        Thread.sleep(600) // taps closer than half a second apart count as one
        page.findViewById<View>(R.id.delete_account_rule_read_tv).performClick()
        return page
    }

    @Test
    fun aBlockedCheckListsItsReasons() {
        openRulesAndRead()
        val failure = nextStarted("the reasons page", DeleteAccountFailureActivity::class.java.name)
        @Suppress("UNCHECKED_CAST")
        val reasons = failure.getBundleExtra("bundle")!!.getSerializable("interceptList") as List<DeleteAccountCheckData>
        assertEquals(listOf(3008 to "A ride is unpaid"), reasons.map { it.code to it.msg })
    }
}
